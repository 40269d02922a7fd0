/*
 * Builds and caches a JSON header string that describes the client and device. init stores the
 * Context and builds the header once. getHeader rebuilds it whenever it is empty or the network
 * code from getConnectedType (1, 2 or 3) differs from the one stored at the last build.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.JsonObject;
import com.ksyun.android.ddlive.api.request.BaseModelApi;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;

public class StatisticUtil {

    public static Context context;
    private static final String OS = "os";//系统类型
    private static final String CV = "cv";// 客户端版本
    private static final String NET = "net";//网络连接方式
    private static final String OSV = "osv";//操作系统版本
    private static final String UUID = "uuid";//设备唯一识别号
    private static final String PHONE = "phone";//设备型号
    private static final String CHANNEL = "channel";//发布渠道
    private static final String BUSINESSID = "businessid";//用户所属业务ID

    private static String headerString = "";
    /**
     * Network code saved at the last rebuild; getHeader compares it on every call to tell whether
     * the cached header is stale.
     */
    private static int mNetWorkType;

    /**
     * WIFI:1,移动网络及其他:2,无网络:3.
     *
     * @return 获取当前的网络状态
     */
    private static int getConnectedType(Context context) {
        // 3 is also returned when no Context is set, so a missing context reads as no network.
        int connectType = 3;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return connectType;
            }

            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    connectType = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    connectType = 2;
                default:
                    connectType = 2;
                    break;
            }
        }
        return connectType;
    }

    public static String getHeader() {
        // Each call queries ConnectivityManager, so a switch from wifi (1) to mobile (2) forces a
        // rebuild with the new net value.
        if (headerString == null || headerString.equals("") || mNetWorkType != getConnectedType(context)) {
            synchronized (StatisticUtil.class) {
                setHeaderString();
            }
        }
        return headerString;
    }

    public static void init(Context mContext) {
        context = mContext;
        getHeader();
    }

    private static void setHeaderString() {
        if (context == null) {
            // An empty header keeps getHeader's first condition true, so the build is retried on
            // every call until init supplies a Context.
            headerString = "";
            return;
        }
        // Stored before the JSON is built, so the next getHeader comparison matches this header's
        // net field.
        mNetWorkType = getConnectedType(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(CV, "2.1.7");
        jsonObject.addProperty(OSV, Build.VERSION.RELEASE);
        jsonObject.addProperty(OS, 2);
        jsonObject.addProperty(NET, mNetWorkType);
        jsonObject.addProperty(UUID, DeviceIdUtil.getUniquePsuedoID());
        jsonObject.addProperty(PHONE, Build.MODEL);
        jsonObject.addProperty(CHANNEL, BaseModelApi.CHANNEL);
        jsonObject.addProperty(BUSINESSID, UserInfoManager.getBusinessId());
        headerString = jsonObject.toString();
    }

}
