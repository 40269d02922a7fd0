/*
 * Runs the entry flow of the live SDK by chaining network requests. judgeCookie checks a stored
 * cookie and routes the view either to login or to the live main screen. getOpenIdByToken
 * exchanges the configured client token for an open id and business id, then calls getUserAttr for
 * that id, which either calls uploadClientUserInfo or jumps straight to live main. Each step
 * starts inside the success callback of the one before it. Shared state lives in the static
 * UserInfoManager and KsyunLiveClient configuration, not in this object.
 */
package com.ksyun.android.ddlive.sdk.enterance.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryClientOpenId;
import com.ksyun.android.ddlive.bean.protocol.response.QueryCookieStatResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.enterance.contract.EntranceContract;
import com.ksyun.android.ddlive.sdk.utils.UserInfoCompareUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ 获取usid ，userAttr 数据
 */

public class EntrancePresenter implements EntranceContract.Presenter {

    /**
     * Receives every navigation call (jumpToLogin, jumpToLiveMain) made from the request
     * callbacks.
     */
    private final EntranceContract.View mEntranceView;
    private final AccountApi mIUserApi;
    private static final String TAG = "EntrancePresenter";
    /**
     * Activity handed to the leave listener and used as the context for the preferences write in
     * judgeCookie.
     */
    private final Activity context;

    public EntrancePresenter(EntranceContract.View entranceView, Activity context) {
        mEntranceView = entranceView;
        mIUserApi =  new AccountApi();
        this.context = context;
    }

    /**
     * Forwards a failure to the leave listener only when one is configured. With no listener, the
     * failure ends here without any navigation on the view.
     */
    private void setClientLeaveAction(Activity context, int statusCode, String body) {
        if (KsyunLiveClient.getClientConfiguration().getLeaveLiveListener() != null) {
            KsyunLiveClient.getClientConfiguration().getLeaveLiveListener().
                    onLeaveLiveAction(context, statusCode, body);
        }
    }

    @Override
    public void getOpenIdByToken() {
        // The token is stored as the cookie before the request is sent, and it stays stored even
        // if the request fails.
        UserInfoManager.setCookie(KsyunLiveClient.getClientConfiguration().getToken());
        mIUserApi.getMyStructIds(new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                // Transport failures report the HTTP status code and raw body. Parse failures
                // (below) report the server error number and the whole JSON instead.
                setClientLeaveAction(context, result.getStatusCode(), result.getBody());
            }

            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("获取openId>>>",data.toString());
                BaseResponse baseResponse = ResponseParser.parseResponse(data, QueryClientOpenId.class);
                // A non-success response goes to the leave listener with the error number and body.
                if (baseResponse.isSuccess()) {
                    // The open id becomes the user id on the shared UserInfo, and the business id
                    // is stored separately. Both are set before the attribute query, which runs on
                    // that same id.
                    UserInfoManager.getUserInfo().setUserId(
                            ((QueryClientOpenId)baseResponse.getRspObject()).OpenId);
                    UserInfoManager.setBusinessId(((QueryClientOpenId)
                                    baseResponse.getRspObject()).BusinessId);
                    getUserAttr(((QueryClientOpenId) baseResponse.getRspObject()).OpenId);
                } else {
                    setClientLeaveAction(context, baseResponse.getErrNo(), data.toString());
                }
            }
        });

    }

    @Override
    public void getUserAttr(int userId) {
        // queryUserAttr takes a list of ids, so the one user id is wrapped in a single-element
        // list. The attributes requested are those listed in the client user info configuration.
        List<Integer> usids=new ArrayList<>();
        usids.add(userId);
        AccountApi.queryUserAttr(usids,
                KsyunLiveClient.getClientConfiguration().getClientUserInfo().getUserAttrIdList(), new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                setClientLeaveAction(context, result.getStatusCode(), result.getBody());

            }

            @Override
            public void onSuccess(JSONObject data) {
                BaseResponse baseResponse = ResponseParser.parseResponse(data, QueryUserAttrResponse.class);
                if (baseResponse.isSuccess()) {
                    // matchUserInfo is built from the response and the stored UserInfo. It is only
                    // used for the comparison in the else branch below.
                    UserInfo matchUserInfo = ResponseParser.parseUserInfoBasic(baseResponse, UserInfoManager.getUserInfo());
                    // get(0) reads the entry for the single id requested. If the server holds no
                    // attribute list for it, the client's own name, avatar and sex are uploaded
                    // without any comparison.
                    if (((QueryUserAttrResponse) baseResponse.getRspObject()).getUserAttrList().get(0).getUserAttrList() == null) {
                        uploadClientUserInfo();
                    } else {
                        // A false result from compareUserInfo triggers an upload. Only a true
                        // result skips it and goes straight to the live main screen.
                        if (!UserInfoCompareUtil.compareUserInfo(matchUserInfo)) {
                            uploadClientUserInfo();
                        } else {
                            mEntranceView.jumpToLiveMain();
                        }
                    }
                } else {
                    setClientLeaveAction(context, baseResponse.getErrNo(), data.toString());
                }
            }
        });
    }

    /**
     * A null or empty cookie sends the view to login without any network request. Otherwise every
     * path except a successful query with AccountStat 1 also ends at login, including transport
     * failures.
     */
    @Override
    public void judgeCookie() {
        String cookie = UserInfoManager.getCookie();
        if (TextUtils.isEmpty(cookie)) {
            mEntranceView.jumpToLogin();
        } else {
            AccountApi.queryCookieStat(cookie, new ResultCallback() {
                @Override
                public void onFailure(HttpResult result) {
                    mEntranceView.jumpToLogin();
                }

                @Override
                public void onSuccess(JSONObject data) {
                    BaseResponse baseResponse = ResponseParser.parseResponse(data, QueryCookieStatResponse.class);
                    if (baseResponse.isSuccess()) {
                        // The official flag is saved both on the in-memory UserInfo and in
                        // preferences under "is_official". This happens before the AccountStat
                        // check, so it is recorded even when the view then goes to login.
                        int creditAccountStat = ((QueryCookieStatResponse)baseResponse.getRspObject()).AccountStat;
                        UserInfoManager.getUserInfo().setIsOfficial(
                                ((QueryCookieStatResponse) baseResponse.getRspObject()).isOfficial());
                        PreferencesUtil.putBoolean(context, "is_official",
                                ((QueryCookieStatResponse) baseResponse.getRspObject()).isOfficial());
                        if (creditAccountStat == 1) {
                            mEntranceView.jumpToLiveMain();
                        }else{
                            mEntranceView.jumpToLogin();
                        }
                    }else{
                        mEntranceView.jumpToLogin();
                    }
                }
            });
        }
    }

    @Override
    public void uploadClientUserInfo() {
        AccountApi.setUserAttrByName(KsyunLiveClient.getClientConfiguration().getClientUserInfo().getName(),
                KsyunLiveClient.getClientConfiguration().getClientUserInfo().getAvatarUrl(),
                KsyunLiveClient.getClientConfiguration().getClientUserInfo().getSex(), new ResultCallback() {

                    @Override
                    public void onFailure(HttpResult result) {
                        LogUtil.d(TAG, "upload fail");
                        mEntranceView.jumpToLiveMain();
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // Passing null as the response class parses only the status; no response
                        // object is read from the upload reply.
                        BaseResponse baseResponse = ResponseParser.parseResponse(data, null);
                        if (baseResponse.isSuccess()) {
                            LogUtil.d(TAG, "upload success");
                            mEntranceView.jumpToLiveMain();
                        } else {
                            LogUtil.d(TAG, "upload fail");
                            mEntranceView.jumpToLiveMain();
                        }
                    }
                });
    }
}
