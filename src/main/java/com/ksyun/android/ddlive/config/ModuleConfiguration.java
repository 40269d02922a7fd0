/*
 * Holds the module flags for debug, push, logging, cache and mode. They are set once through the
 * constructor, normally via the nested builder, and only the logging and debug flags have getters.
 * ModuleConfigManager stores an instance and reads those two flags.
 */
package com.ksyun.android.ddlive.config;

/**
 * 模块的配置
 * 构造类为 ModuleConfigurationBuilder
 */
public class ModuleConfiguration {


    /**
     * Values for mode. MODE_DEFAULT (0) is also what the builder yields when setMode is never
     * called, because its int field starts at 0.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_ALTERNATE = 1;

    /**
     * The only constructor assigns every field, so these initial values are always replaced. The
     * effective defaults therefore come from ModuleConfigurationBuilder.
     */
    private boolean pushEnabled = true; //是否启用push，暂无用
    private boolean loggingEnabled = true;
    private boolean cacheEnabled = true; //是否启用缓存
    private boolean debugMode = false; //是否是测试模式
    private int mode = MODE_DEFAULT; //模式，暂无用


    /**
     * @param debugMode                   是否是测试模式
     * @param pushEnabled                 是否启用push
     * @param loggingEnabled              是否打印log
     * @param cacheEnabled                是否开启缓存
     * @param mode                        模式
     */
    public ModuleConfiguration(boolean debugMode, boolean pushEnabled, boolean loggingEnabled,
                               boolean cacheEnabled, int mode) {
        this.debugMode = debugMode;
        this.pushEnabled = pushEnabled;
        this.loggingEnabled = loggingEnabled;
        this.cacheEnabled = cacheEnabled;
        this.mode = mode;

    }


    public boolean isLoggingEnabled() { return loggingEnabled; }

    /**
     * 获得是否是测试模式
     * @return true 为测试模式
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 模块配置构造类
     */
    public static class ModuleConfigurationBuilder {

        /**
         * These fields start at Java defaults: push, logging and cache are false, and mode is 0,
         * unless a setter is called. For example, build() with no setters yields a configuration
         * with every flag off.
         */
        private boolean pushEnabled;
        private boolean loggingEnabled;
        private boolean cacheEnabled;
        private boolean debugMode = false;
        private int mode;

        /**
         * Each setter returns this so calls can chain, for example new
         * ModuleConfigurationBuilder().setDebugMode(true).setLoggingEnabled(true).build().
         */
        public ModuleConfigurationBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }


        /**
         * 设置是否启用Push功能
         *
         * @param pushEnabled
         *
         * @return ModuleConfiguration.ModuleConfigurationBuilder
         */
        public ModuleConfigurationBuilder setPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        /**
         * Can be called repeatedly. Each call creates a new ModuleConfiguration from the builder's
         * current values.
         */
        public ModuleConfiguration build() {
            return new ModuleConfiguration(debugMode, pushEnabled, loggingEnabled, cacheEnabled,mode);
        }

        /**
         * 设置是否出打印日志
         *
         * @return ModuleConfiguration.ModuleConfigurationBuilder
         */
        public ModuleConfigurationBuilder setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /**
         * 设置是否开启缓存
         *
         * @param cacheEnabled true 为开启缓存, false为不开启缓存
         *
         * @return ModuleConfiguration.ModuleConfigurationBuilder
         */
        public ModuleConfigurationBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * 设置是否是测试模式
         *
         * @param debugMode true 表示为测试模式, false表示正式模式
         *
         * @return ModuleConfiguration.ModuleConfigurationBuilder
         */
        public ModuleConfigurationBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

    }
}
