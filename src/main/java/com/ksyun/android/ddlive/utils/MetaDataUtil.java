package com.ksyun.android.ddlive.utils;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

/**
 * Values the manifest's meta-data gives the app.
 */
public class MetaDataUtil {
    private static final String WECHAT_APP_ID = "WECHAT_APP_ID";

    /**
     * @return the WeChat app id (meta-data WECHAT_APP_ID), or "" when the manifest has none
     */
    public static String getWeChatId() {
        String id = BaiduPushUtils.getMetaValue(KsyunLiveClient.sApplicationContext, WECHAT_APP_ID);
        return id == null ? "" : id;
    }
}
