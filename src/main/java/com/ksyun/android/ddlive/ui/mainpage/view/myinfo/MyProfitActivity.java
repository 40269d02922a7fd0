/*
 * Shows the current user's charm value. onCreate binds the view first, then builds a
 * UserAttrPresenter over a new AccountApi and asks it to refresh; the presenter drives the screen
 * through showCharmValue and showToast. showCharmValue takes no value but reads the number from
 * the user info held by UserInfoManager, so that store must be current when it is called.
 * Analytics page and session tracking bracket the visible lifetime in onResume and onPause.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.ui.mainpage.contract.ProfitContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.UserAttrPresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的魅力值
 */
public class MyProfitActivity extends BaseLiveActivity implements ProfitContract.ProfitView {
    private static final String TAG = MyProfitActivity.class.getSimpleName();

    /**
     * Same object as this; set in onCreate and passed to the presenter.
     */
    private Context context;

    private UserAttrPresenter presenter;

    private TextView charmValueText;

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ImageButton back = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_title);
        toolbarTitle.setText(getResources().getString(R.string.my_profit_title_text));
        /*** 返回到上级页面 ***/
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindViews() {
        charmValueText = (TextView) findViewById(R.id.tv_charmValue);
    }



    @Override
    public void showCharmValue() {
        charmValueText.setText(String.valueOf(UserInfoManager.getUserInfo().getUserCharm()));
    }

    @Override
    public void showToast(String text) {
        // Uses the application context rather than this activity, with a duration argument of
        // 1500.
        KsyunTopSnackBar.make(getApplicationContext(), text, 1500).show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_profit);
        // Must be set before the presenter is built below, since it is passed into it.
        context = this;
        setupToolbar();
        bindViews();
        AccountApi accountApi = new AccountApi();
        presenter = new UserAttrPresenter(accountApi, this, context);
        // bindViews has already run, so charmValueText exists if the refresh leads to
        // showCharmValue.
        presenter.refreshUserLevel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end comes before the session pause, mirroring the page start after the session
        // resume in onResume, so each page view closes inside its session.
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
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }
}
