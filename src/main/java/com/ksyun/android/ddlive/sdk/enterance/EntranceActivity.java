/*
 * Acts as a splash-themed entry screen. On creation it requests the global config list, sets the
 * configured token as the cookie, and asks EntrancePresenter for an open id. The jump methods
 * belong to the view contract passed to the presenter, and each opens the next screen and then
 * finishes this one, so the entry screen does not stay on the back stack. Page analytics start in
 * onResume and end in onPause.
 */
package com.ksyun.android.ddlive.sdk.enterance;

import android.content.Intent;
import android.os.Bundle;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.SystemApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.enterance.contract.EntranceContract;
import com.ksyun.android.ddlive.sdk.enterance.presenter.EntrancePresenter;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterInfoActivity;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class EntranceActivity extends BaseLiveActivity implements EntranceContract.View {

    /**
     * Analytics pages from this activity are reported under SplashActivity's simple name, not
     * under its own name.
     */
    private static final String TAG = SplashActivity.class
            .getSimpleName();

    private EntranceContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated splash layout picks it up.
        setTheme(R.style.The_Splash);
        setContentView(R.layout.ksyun_activity_splash);
        // Its result arrives through a callback, and nothing below waits for it.
        queryGlobalConfig();
        initMVP();
        // Assumes KsyunLiveClient already holds a configuration with user info. A null from either
        // getter would throw here.
        LogUtil.d(">>>",KsyunLiveClient.getClientConfiguration().getClientUserInfo().getName());
        LogUtil.d(">>>",KsyunLiveClient.getClientConfiguration().getClientUserInfo().getAvatarUrl());
        LogUtil.d(">>>",KsyunLiveClient.getClientConfiguration().getClientUserInfo().getSex()+"");

        // The cookie is set before the presenter is asked for the open id. initMVP must run first,
        // or mPresenter is still null.
        UserInfoManager.setCookie(KsyunLiveClient.getClientConfiguration().getToken());
        mPresenter.getOpenIdByToken();
    }

    private void initMVP() {
        mPresenter = new EntrancePresenter(this, this);
        MobclickAgent.setScenarioType(this,
                MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void queryGlobalConfig() {
        new SystemApi().queryGlobalConfigList(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                UserInfoManager.setGlobalInfo(ResponseParser.parseGlobalInfo(result));
            }

            // A failed query does nothing here, and the query is not retried.
            @Override
            public void onFailure(HttpResult error) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {
        TopSnakeBarUtil.showSnakeBar(getResources().getString(R.string.no_network_hint), findViewById(android.R.id.content));
    }

    @Override
    public void jumpToLiveMain() {
        startActivity(new Intent(EntranceActivity.this, LiveMainActivity.class));
        finish();
    }

    @Override
    public void jumpToLogin() {
        startActivity(new Intent(EntranceActivity.this, LoginNewActivity.class));
        finish();
    }

    @Override
    public void jumpToKsyunRegisterInfo() {
        startActivity(new Intent(this, KsyunRegisterInfoActivity.class));
        finish();
    }
}
