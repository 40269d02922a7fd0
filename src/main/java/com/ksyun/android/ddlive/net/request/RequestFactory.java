/*
 * Lazily created singleton that picks a concrete request factory from HttpConfig and delegates
 * request creation to it. initProvider makes the choice from the config's retry count: 0 selects
 * Volley, 1 the stub, and 2 the Volley/OkHttp combination. The chosen factory's init() runs once
 * per selection.
 */
package com.ksyun.android.ddlive.net.request;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.net.factory.BaseRequestFactory;
import com.ksyun.android.ddlive.request.factory.StubRequestFactory;
import com.ksyun.android.ddlive.request.factory.VolleyOkHttpRequestFactory;
import com.ksyun.android.ddlive.request.factory.VolleyRequestFactory;
import com.ksyun.android.ddlive.request.model.RequestInfo;

import org.json.JSONObject;

/**
 * 这里仅作为请求工厂类
 * 具体的实现工作由下面的 provider.createRequest来完成
 */
public class RequestFactory {
    private static RequestFactory instance;
    private BaseRequestFactory provider;


    private RequestFactory(HttpConfig provider) {
        if (provider == null)
            throw new IllegalArgumentException("Provider should not be null");
        initProvider(provider);
    }


    public static RequestFactory getInstance() {
        if (instance == null) {
            // Built from the HttpConfig singleton. With that singleton's default retry count of 2,
            // the provider becomes a VolleyOkHttpRequestFactory.
            instance = new RequestFactory(HttpConfig.getInstance());
        }
        return instance;
    }

    /**
     * 接受到请求后的请求的处理
     *
     * @param info     请求的相关信息
     * @param callback 请求完成后的回掉接口
     * @return 创建的请求
     */
    public JsonRequest<JSONObject> createRequest(RequestInfo info, ResultCallback callback) {
        return provider.createRequest(info, callback);
    }


    /**
     * 根据配置的网络请求方式（0: volley、1: stub、2: OkHttp+volley），创建对应的 provider ，然后调用 provider.init()
     *
     * @param provider 配置类
     */
    public void initProvider(HttpConfig provider) {

        // The old provider is dropped first, so a value without a matching case leaves provider
        // null rather than keeping the previous one.
        if (this.provider != null)
            this.provider = null;

        switch (provider.getRetryCount()) {
            case 0: {
                this.provider = new VolleyRequestFactory(provider);
                break;
            }
            case 1: {
                this.provider = new StubRequestFactory(provider);
                break;
            }
            case 2: {
                this.provider = new VolleyOkHttpRequestFactory(provider);
                break;
            }
            default: {
                break;
            }
        }
        // init() is skipped when no case matched. In that case getProvider returns null.
        if (this.provider != null)
            this.provider.init();
    }

    public BaseRequestFactory getProvider() {
        return this.provider;
    }


}
