/*
 * Lazily created singleton of HTTP settings. Its defaults are two retries, 10000 ms connect, read
 * and write timeouts, cache mode 1 and ten connections. RequestFactory reads it to choose and
 * configure its provider.
 */
package com.ksyun.android.ddlive.net.request;

public class HttpConfig {
    private HttpConfig() {
    }


    //配置类
    private static HttpConfig instance = null;


    public static HttpConfig getInstance() {
        // Defaults are applied only on first creation. Later setter calls change the shared
        // instance, but a provider sees them only when RequestFactory.initProvider runs.
        if (instance == null) {
            instance = new HttpConfig();
            //默认封装框架为2
            //0代表volley，1代表stub，2代表volley和okhttp的封装框架
            instance.setRetryCount(2);
            instance.setConnectTimeout(10000);
            instance.setReadTimeout(10000);
            instance.setCacheMode(1);
            instance.setWriteTimeout(10000);
            instance.setMaxConnections(10);
        }
        return instance;
    }

    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private int retryCount;
    private int maxConnections;
    private int cacheMode;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }
}
