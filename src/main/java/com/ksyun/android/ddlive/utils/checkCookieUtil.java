/*
 * Checks the stored login cookie at startup. init keeps the Context, starts a global configuration
 * query and then decides where to go next. The decision is published through the static fields
 * jumpToActivity and canResume, which WhichToJump always sets together. Online, the result arrives
 * later from the cookie status request, so readers see the defaults 0 and false until a callback
 * fires; offline, it is set at once from whether a cookie is stored locally.
 */
package com.ksyun.android.ddlive.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.SystemApi;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryCookieStatResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 检测cookie
 */

public class checkCookieUtil {

    private static AccountApi mIUserApi;
    private static Context context;
    /**
     * Set only through WhichToJump: 1 for a usable or locally present cookie, 2 otherwise, and 0
     * until a decision is made.
     */
    public static int jumpToActivity;
    /**
     * True only when the server reports AccountStat 1 together with CanResume true; every other
     * path sets false.
     */
    public static boolean canResume;

    private static void WhichToJump(int jumpActivity, boolean result) {
        jumpToActivity = jumpActivity;
        canResume = result;
    }

    //初始化
    public static void init(final Context mContext) {
        context = mContext;
        mIUserApi = new AccountApi();
        // Both requests start one after the other without waiting; the configuration result does
        // not feed the cookie decision.
        queryGlobalConfig();
        onCheckCookieAction();
    }


    /**
     * 检测cookie是否过期。有网络时，android6.0以上先申请权限，之后联网判断cookie是否过期；
     * 无网络时根据本地是否有cookie决定跳转
     */
    private static void onCheckCookieAction() {
        if (ConnectionUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {
            // On Android 6.0 and above the four permissions are requested first, and the cookie
            // check runs once Dexter reports, whether or not they were granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MultiplePermissionsListener dialogMultiplePermissionsListener = new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        Log.e("DO_PERMISSION", ".....");
                        doJudgeCookie();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // This path shows a notice and continues the request. It does not call doJudgeCookie itself.
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, context.getResources().getString(R.string.user_not_give_permission), 3500).show();
                        permissionToken.continuePermissionRequest();
                    }
                };
                Dexter.checkPermissions(dialogMultiplePermissionsListener, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            } else {
                Log.e("DO_PERMISSION", ".....");
                doJudgeCookie();
            }
        } else {
            // Offline the cookie is not validated; only whether one is stored picks 1 or 2.
            if (!TextUtils.isEmpty(UserInfoManager.getCookie())) {
                WhichToJump(1, false);
            } else {
                WhichToJump(2, false);
            }
        }
    }

    /**
     * 联网判断cookie，并设置统计场景类型
     */
    private static void doJudgeCookie() {
        judgeCookie();
        // judgeCookie only starts the request, so the scenario type is set before its callback
        // runs.
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }


    private static void judgeCookie() {
        final String cookie = UserInfoManager.getCookie();
        // The server is asked only when a cookie exists and the stored user has a non-zero id;
        // otherwise 2 is chosen without a request.
        boolean validId = !TextUtils.isEmpty(cookie) && UserInfoManager.getUserInfo() != null && UserInfoManager.getUserInfo().getUserId() != 0;
        if (validId) {
            AccountApi.queryCookieStat(cookie, new ResultCallback() {
                @Override
                public void onFailure(HttpResult result) {
                    WhichToJump(2, false);
                }

                @Override
                public void onSuccess(JSONObject rspJson) {
                    BaseResponse<QueryCookieStatResponse> response = ResponseParser.parseResponse(rspJson, QueryCookieStatResponse.class);
                    if (response.isSuccess()) {
                        if (response.getRspObject() != null) {
                            int accountState = response.getRspObject().AccountStat;
                            UserInfoManager.getUserInfo().setIsOfficial(response.getRspObject().isOfficial());
                            // The official flag is kept both on the in-memory user info and in
                            // preferences under "is_official".
                            PreferencesUtil.putBoolean(context, "is_official", response.getRspObject().isOfficial());
                            // Only AccountStat 1 counts as valid; a failed request, an
                            // unsuccessful response, a missing response object or any other state
                            // all yield 2 with canResume false.
                            if (accountState == 1) {
                                WhichToJump(1, response.getRspObject().CanResume);
                            } else {
                                WhichToJump(2, false);
                            }
                        } else {
                            WhichToJump(2, false);
                        }
                    } else {
                        WhichToJump(2, false);
                    }
                }
            });
        } else {
            WhichToJump(2, false);
        }
    }

    /**
     * 系统全局配置信息查询
     */
    public static void queryGlobalConfig() {
        new SystemApi().queryGlobalConfigList(new ResultCallback() {
            // A failed query stores nothing and does not affect the cookie check.
            @Override
            public void onFailure(HttpResult result) {
            }

            @Override
            public void onSuccess(JSONObject rspJson) {
                GlobalInfo globalInfo = ResponseParser.parseGlobalInfo(rspJson);
                UserInfoManager.setGlobalInfo(globalInfo);
                LogUtil.d("LogUtil", "global info live heartbeat = " + GlobalInfo.getEnumGlobalHeartbeatLive());
            }
        });
    }
}
