package com.ksyun.android.ddlive.base.config;

import android.content.Context;

import com.ksyun.android.ddlive.config.ModuleConfigManager;
import com.ksyun.android.ddlive.log.LogUtil;

/**
 * Runs right after LiveInitializer has set the module configuration. The module configuration is
 * the only configuration the start sets up, so this step only reports it.
 */
public class ConfigInitializer {
    private static final String TAG = "ConfigInitializer";

    public static void init(Context context) {
        LogUtil.d(TAG, "debugMode = " + ModuleConfigManager.isDebugMode()
                + ", loggingEnabled = " + ModuleConfigManager.isLoggingEnabled());
    }
}
