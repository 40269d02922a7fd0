/*
 * Settings screen whose rows lead to message settings, about, feedback, blacklist, room managers
 * and logout. Each row click reports a Umeng custom event and then calls a LogoutPresenter method.
 * The SetUpView.LogoutView methods implemented here open the matching sub-screens or log out.
 * Logout needs a confirmation dialog and disables the exit button before the presenter is asked to
 * log out.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.enterance.view.StartPageActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.SetUpView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.LogoutPresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

//设置
public class MySetUpActivity extends BaseLiveActivity implements View.OnClickListener, SetUpView.LogoutView {
    private static final String TAG = MySetUpActivity.class.getSimpleName();
    /**
     * Built at the end of onCreate, so it exists before any row can be clicked.
     */
    LogoutPresenter presenter;
    private Context context;
    //推送消息
    private LinearLayout messageAlertLayout;
    //关于
    private LinearLayout aboutLayout;
    //意见反馈
    private LinearLayout feedbackLayout;
    //退出登陆
    private RelativeLayout exitLoginButton;
    //黑名单
    private LinearLayout blacklistLayout;
    //房间管理员
    private LinearLayout managerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_setup);
        // Assigned before the presenter is built, because the presenter and the startActivity
        // calls below both take this context.
        context = this;
        initToolbar();
        initViews();
        AccountApi accountApi = new AccountApi();
        presenter = new LogoutPresenter(accountApi, this, context);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("设置");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        messageAlertLayout = (LinearLayout) findViewById(R.id.ll_message_alert);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        exitLoginButton = (RelativeLayout) findViewById(R.id.exit_login_btn);
        blacklistLayout = (LinearLayout) findViewById(R.id.ll_my_blacklist);
        managerLayout = (LinearLayout) findViewById(R.id.ll_my_manager);
        messageAlertLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        managerLayout.setOnClickListener(this);
    }

    @Override
    public void openMessageSetting() {
        startActivity(new Intent(context, MessageSettActivity.class));
    }

    @Override
    public void showMessage(String message) {
        // Uses the application context from KsyunLiveClient with a duration argument of 3500.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500)
            .show();
    }

    @Override
    public void setExitEnabled(boolean enabled) {
        exitLoginButton.setEnabled(enabled);
    }

    @Override
    public void openAbout() {
        Intent intent = new Intent();
        Log.d("jdoe:", GlobalInfo.about_url);
        // The suffix is joined with '&', so it extends a query string already on
        // GlobalInfo.about_url; ShowHtmlActivity receives the result under the "url" extra.
        intent.putExtra("url", GlobalInfo.about_url + "&ClientSysType=2");
        intent.setClass(this, ShowHtmlActivity.class);
        startActivity(intent);
    }

    @Override
    public void openFeedback() {
        startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    public void logout() {
        // Stops the inherited heartbeat and cookie check before leaving, so it does not keep
        // running after the user is logged out.
        stopHeartBeatCheckCookies();
        Intent intent = new Intent();
        intent.setClass(this, LoginNewActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so back
        // from the login screen cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A static field set before the login screen starts, so it is already in place when
        // StartPageActivity next reads it.
        StartPageActivity.jumpType = 2;
        startActivity(intent);
    }

    @Override
    public void openBlacklist() {
        startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    public void openManager() {
        startActivity(new Intent(context, MyManagerActivity.class));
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
    public void onClick(View v) {
        // Every branch reports personal_center_setting_click_event with its own type value, then
        // makes exactly one presenter call. What happens next depends on that presenter method,
        // not on the presenter method's name.
        switch (v.getId()) {
            case R.id.ll_message_alert:
                UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "message_remind");
                presenter.showEmpty();
                break;
            case R.id.ll_about:
                UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "about");
                presenter.hideLoading();
                break;
            case R.id.ll_feedback:
                UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "feedback");
                presenter.showProgress();
                break;
            case R.id.exit_login_btn:
                UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "logout");
                DialogUtil.getInstants(this).CreateDialog("您确定退出吗？", "取消", "确定", new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        // The button is disabled before the request so repeated taps cannot start
                        // a second logout; setExitEnabled lets the presenter turn it back on.
                        exitLoginButton.setEnabled(false);
                        presenter.logout();
                    }
                });
                break;
            case R.id.ll_my_blacklist:
                UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "blacklist");
                presenter.showLoading();
                break;
            case R.id.ll_my_manager:
                UmengUtils.reportCustomEvent(this, "personal_center_setting_click_event", "type", "my_room_manager");
                presenter.hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
