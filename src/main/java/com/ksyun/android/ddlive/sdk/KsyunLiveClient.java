package com.ksyun.android.ddlive.sdk;

import android.content.Context;

import com.ksyun.android.ddlive.sdk.baseconfig.KsyunSDKBaseConfig;

/**
 * Entry of the live SDK: holds the application context and the configuration a host app sets
 * before it starts EntranceActivity.
 */
public class KsyunLiveClient {
    public static Context sApplicationContext;

    private static KsyunLiveConfiguration sClientConfiguration;

    /**
     * The context is stored first, because the initializers run by KsyunSDKBaseConfig read it.
     */
    public static void init(Context context) {
        sApplicationContext = context.getApplicationContext();
        KsyunSDKBaseConfig.init(sApplicationContext);
    }

    public static void setClientConfiguration(KsyunLiveConfiguration configuration) {
        sClientConfiguration = configuration;
    }

    public static KsyunLiveConfiguration getClientConfiguration() {
        return sClientConfiguration;
    }
}
