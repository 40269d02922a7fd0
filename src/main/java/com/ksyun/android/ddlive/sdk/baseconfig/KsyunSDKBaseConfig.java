/*
 * Starts the app's shared services, but only when called in the process whose name equals the
 * application package, so other processes of the same app skip all of it. Inside that process the
 * steps run in the order written: LiveInitializer, config, Fresco, media, statistics, Dexter,
 * screen size, chat, logging, the WorkerService, the database, ShareSDK, Umeng analytics,
 * FinancialManager, BaseModelApi and finally location.
 */
package com.ksyun.android.ddlive.sdk.baseconfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.karumi.dexter.Dexter;
import com.ksyun.android.ddlive.LiveInitializer;
import com.ksyun.android.ddlive.base.config.ConfigInitializer;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.api.request.BaseModelApi;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.gift.FinancialManager;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.location.LocationHelper;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.service.WorkerService;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;
import com.ksyun.android.ddlive.utils.StatisticUtil;
import com.umeng.analytics.MobclickAgent;

public class KsyunSDKBaseConfig {
    public static final String TAG = "KsyunSDKBaseConfig";

    public static void init(Context mContext){
        String currProcessName = ChatManager.getProcessName(mContext);
        String packageName = mContext.getApplicationInfo().packageName;

        // An empty process name counts as not the main process, so nothing is initialised.
        if ((!TextUtils.isEmpty(currProcessName)) && currProcessName.equals(packageName)) {
            /*程序初始化*/
            LogUtil.d(TAG, "KsyunSDKBaseConfig->init:程序初始化");

            LiveInitializer.initSdk(mContext);
            ConfigInitializer.init(mContext);
            DraweeImageLoader.initFresco(mContext);
            MediaUtil.init();
            // 初始化统计模块
            StatisticUtil.init(mContext);
            Dexter.initialize(mContext);
            // 配置屏幕尺寸
            ScreenSizeUtil.initScreenSize(mContext);
            // 聊天配置初始化
            ChatManager.init();
            // 日志初始化
            LogUtil.init();
            //启动服务
            startService(mContext);
            //数据库初始化
            DatabaseManager.getInstance();

            ShareSDK.initSDK(mContext);
            //umeng初始化
            MobclickAgent.setScenarioType(mContext,
                    MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setDebugMode(false);

            FinancialManager.getInstance().init();

            BaseModelApi.init();

            //定位
            LocationHelper.startLocation(mContext);
        }
    }

    /**
     * Starts WorkerService with an explicit Intent. If the service is already running, another
     * call only delivers a further start request to it.
     */
    private static void startService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WorkerService.class);
        context.startService(intent);
    }
}
