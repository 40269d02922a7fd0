/*
 * Holds the process-wide module configuration in one static field and exposes its logging and
 * debug flags through static getters.
 */
package com.ksyun.android.ddlive.config;

import com.ksyun.android.ddlive.sdk.exception.KsyunLiveException;

/**
 * 模块配置管理器
 */
public class ModuleConfigManager {
    private static ModuleConfiguration configuration;

    /**
     * 设置配置
     *
     * @param configuration 模块配置
     */
    public static void setConfiguration(ModuleConfiguration configuration) throws KsyunLiveException {
        // Null is rejected so that the getters can dereference configuration. The field starts as
        // null, so setConfiguration must run before either getter is called.
        if (configuration == null) {
            throw new KsyunLiveException("KsyunModuleConfiguration can not be null");
        }
        ModuleConfigManager.configuration = configuration;
    }

    /**
     * 获取是否启用log
     *
     * @return true 启用log, false 不启用log
     */
    public static boolean isLoggingEnabled() {
        return configuration.isLoggingEnabled();
    }

    /**
     * 是否是测试模式，即测试环境
     * @return true 为测试环境，false 为正式环境
     */
    public static boolean isDebugMode(){
        return configuration.isDebugMode();
    }
}
