package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.ThirdPartyLoginContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.LoginPresenterImpl;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Login screen: phone and password, or Weibo / WeChat / QQ, driven by LoginPresenterImpl. As in
 * the other login screens, several contract methods do something other than their names say;
 * each body below says what the presenter uses it for.
 */
public class LoginNewActivity extends BaseLiveActivity implements View.OnClickListener,
        ThirdPartyLoginContract.View2 {

    private static final String TAG = LoginNewActivity.class.getSimpleName();

    private EditText phoneEdit, passwordEdit;
    private Button loginButton;
    private ImageView clearPhoneIcon;
    private LoginPresenterImpl presenter;

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        clearPhoneIcon = (ImageView) findViewById(R.id.iv_clearPhoneNum);
        TextView registerText = (TextView) findViewById(R.id.tv_register);
        TextView forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        RelativeLayout weiboLayout = (RelativeLayout) findViewById(R.id.login_sinaweibo);
        RelativeLayout wechatLayout = (RelativeLayout) findViewById(R.id.login_wechat);
        RelativeLayout qqLayout = (RelativeLayout) findViewById(R.id.login_qq);

        loginButton.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        clearPhoneIcon.setVisibility(View.GONE);
    }

    private void loginWithPlatform(String platformName) {
        // Hidden by showError, by the next screen's jump, or by onResume once the user returns.
        showProgressDialog(getString(R.string.please_waiting));
        presenter.loginWithPlatform(platformName);
    }

    @Override
    public String getAccount() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    /**
     * Called just before the login request is sent: shows progress and blocks a second tap.
     */
    @Override
    public void navigateToMain() {
        loginButton.setEnabled(false);
        showProgressDialog("正在登录...");
    }

    /**
     * Called when a login request comes back, whatever the result: hides the progress.
     */
    @Override
    public void showForgetPasswordPage() {
        hideProgressDialog();
    }

    /**
     * Called with true once a login attempt is over (answered or rejected locally): login can be
     * tapped again.
     */
    @Override
    public void setClearVisible(boolean visible) {
        loginButton.setEnabled(visible);
    }

    /**
     * Login succeeded with a complete account: open the main page.
     */
    @Override
    public void showLoading() {
        hideProgressDialog();
        Intent intent = new Intent(this, LiveMainActivity.class);
        // Clears the task, so Back from the main page cannot return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The account needs its profile completed; a third-party login pre-fills it from info.
     */
    @Override
    public void loginWithThirdParty(ThirdPartyLoginInfo info) {
        hideProgressDialog();
        Intent intent = new Intent(this, KsyunRegisterInfoActivity.class);
        if (info != null) {
            intent.putExtra("activity_bundle", info);
        }
        startActivity(intent);
    }

    /**
     * Validation, no-network and server messages of the phone login.
     */
    @Override
    public void showMessage(String message) {
        TopSnakeBarUtil.showSnakeBar(message, findViewById(android.R.id.content));
    }

    /**
     * Third-party login messages; an empty one is ignored.
     */
    @Override
    public void showError(String message) {
        if (!TextUtils.isEmpty(message)) {
            hideProgressDialog();
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500).show();
        }
    }

    /**
     * Opens the forgotten-password screen, passing the phone when it is valid.
     */
    @Override
    public void showRegisterPage() {
        Intent intent = new Intent(this, KsyunGetbackPswActivity.class);
        if (Utils.isMobileNO(getAccount())) {
            intent.putExtra("PHONENUM", getAccount());
        }
        startActivity(intent);
    }

    /**
     * Opens phone registration.
     */
    @Override
    public void hideLoading() {
        startActivity(new Intent(this, KsyunRegisterActivity.class));
    }

    /**
     * ErrNo 1030, the phone number is not registered: offer registration.
     */
    @Override
    public void showAgreementDialog() {
        DialogUtil.getInstants(this).CreateDialog(getString(R.string.ksyun_login_dialog_message),
                getString(R.string.ksyun_login_dialog_leftstring), getString(R.string.ksyun_login_dialog_rightstring), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(LoginNewActivity.this, KsyunRegisterActivity.class);
                        intent.putExtra("phoneNumber", phoneEdit.getText().toString());
                        startActivity(intent);
                    }
                });
    }

    /**
     * Both fields are non-blank: login can be tapped.
     */
    @Override
    public void setPasswordVisible(boolean visible) {
        loginButton.setEnabled(visible);
    }

    /**
     * Highlights login when the phone number is well-formed.
     */
    @Override
    public void setLoginEnabled(boolean enabled) {
        loginButton.setSelected(enabled);
        loginButton.setEnabled(enabled);
    }

    /**
     * The phone field is non-blank: show its clear icon.
     */
    @Override
    public void setAgreementChecked(boolean checked) {
        clearPhoneIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the phone field.
     */
    @Override
    public void onShareLoginClick() {
        phoneEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            presenter.login();
        } else if (id == R.id.iv_clearPhoneNum) {
            presenter.clearInput();
        } else if (id == R.id.tv_forget_password) {
            presenter.openForgotPassword();
        } else if (id == R.id.tv_register) {
            presenter.openRegister();
        } else if (id == R.id.login_sinaweibo) {
            loginWithPlatform(SinaWeibo.NAME);
        } else if (id == R.id.login_wechat) {
            loginWithPlatform(Wechat.NAME);
        } else if (id == R.id.login_qq) {
            loginWithPlatform(QQ.NAME);
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {
        TopSnakeBarUtil.showSnakeBar(getResources().getString(R.string.no_network_hint), findViewById(android.R.id.content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_login_new);
        initViews();
        presenter = new LoginPresenterImpl(this, getApplicationContext());
        presenter.bindTextWatchers(phoneEdit, passwordEdit);
        // Login starts disabled until a phone number is typed.
        presenter.refreshLoginButton();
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
        // Clears a dialog left from a third-party login when coming back from another screen.
        hideProgressDialog();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
