/*
 * Builds the SDK's module configuration (debug off, push, logging and cache on, default mode) and
 * registers it with ModuleConfigManager. When the manager then reports non-debug mode, a fixed
 * business id is stored on UserInfoManager.
 */
package com.ksyun.android.ddlive;

import android.content.Context;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.ModuleConfiguration;
import com.ksyun.android.ddlive.config.ModuleConfigManager;
import com.ksyun.android.ddlive.sdk.exception.KsyunLiveException;

/**
 * Description：sdk初始化类
 */
public class LiveInitializer {
    /**
     * 初始化sdk
     *
     * @param context 上下文
     */
    public static void initSdk(Context context) {
        ModuleConfiguration configuration = new ModuleConfiguration.ModuleConfigurationBuilder()
                .setDebugMode(false)
                .setPushEnabled(true)
                .setLoggingEnabled(true)
                .setCacheEnabled(true)
                .setMode(ModuleConfiguration.MODE_DEFAULT)
                .build();
        // A rejected configuration is only printed, so the debug check below still runs against
        // whatever state ModuleConfigManager holds.
        try {
            ModuleConfigManager.setConfiguration(configuration);
        } catch (KsyunLiveException e) {
            e.printStackTrace();
        }

        if (!ModuleConfigManager.isDebugMode()) {
            UserInfoManager.setBusinessId(1015);
        }
    }
}
