package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Intent;
import android.os.Bundle;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.ui.enterance.contract.UploadProgressContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.StartPagePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.utils.Constants;
import com.umeng.analytics.MobclickAgent;

/**
 * Start page: checks the stored cookie through StartPagePresenter; with a valid cookie it
 * connects the IM client and opens the main page, otherwise the login screen.
 */
public class StartPageActivity extends BaseLiveActivity implements UploadProgressContract.View2 {

    private static final String TAG = StartPageActivity.class.getSimpleName();

    /**
     * Where the start page sends the user: 1 main page, 2 login. Logout and cookie expiry set 2
     * before they open the login screen.
     */
    public static int jumpType;

    private StartPagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_splash);
        presenter = new StartPagePresenter(new AccountApi(), this, getApplicationContext());
        presenter.checkCookieStatus();
    }

    /**
     * The cookie check's answer: destination 1 (main page, with canResume) or 2 (login).
     */
    @Override
    public void onProgressUpdate(int destination, boolean canResume) {
        jumpType = destination;
        Intent intent;
        if (destination == 1) {
            presenter.startLogin();
            intent = new Intent(this, LiveMainActivity.class);
            intent.putExtra(Constants.KEY_CAN_RESUME, canResume);
        } else {
            intent = new Intent(this, LoginNewActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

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
    protected void onDestroy() {
        // Stops further IM token retries once this screen is gone.
        presenter.setCancelled(true);
        super.onDestroy();
    }
}
