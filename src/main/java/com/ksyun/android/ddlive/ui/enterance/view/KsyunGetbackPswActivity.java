/*
 * Password-recovery screen where the user enters a phone number, requests a verification code and
 * submits a new password. initViews wires the buttons and hands the three edit fields to
 * ForgetPasswordPresenter. The presenter then calls back through the GetbackPasswordView methods
 * here to toggle buttons, tick the send-again countdown, show snack bars or progress, and
 * navigate. A phone number passed in the PHONENUM extra, as the login screen does, prefills the
 * field and starts the send button enabled.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.ForgetPasswordContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.ForgetPasswordPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class KsyunGetbackPswActivity extends BaseActivity implements View.OnClickListener, ForgetPasswordContract.GetbackPasswordView {
    private ForgetPasswordPresenter presenter ;
    private EditText phoneEdit, verificationCodeEdit, passwordEdit;
    private Button loginButton;
    private Button sendVerifyButton;
    private TextView forgetPasswordText;
    private ImageView showPasswordIcon;
    private ImageView clearPhoneIcon;
    /**
     * Holds the PHONENUM intent extra. onCreate reads it before initViews, which uses it to
     * prefill the phone field.
     */
    private String presetPhone;
    private String password;
    private String phone;
    private TextView titleText;
    private ImageButton leftButton;
    private static final String TAG = KsyunGetbackPswActivity.class.getSimpleName();
    /**
     * Overwritten from the current transformation on every show-password click before it is read,
     * so its starting value is never used.
     */
    private boolean passwordVisible = true;
    private Toast toast;


    private void initViews() {

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        verificationCodeEdit = (EditText)findViewById(R.id.et_verification_code);
        passwordEdit = (EditText)findViewById(R.id.et_password);
        forgetPasswordText = (TextView)findViewById(R.id.tv_forget_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        sendVerifyButton = (Button) findViewById(R.id.btn_send_verify);
        showPasswordIcon = (ImageView)findViewById(R.id.iv_showpassword);
        clearPhoneIcon = (ImageView)findViewById(R.id.iv_clearPhoneNum);
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.foget_send_again));
        leftButton = (ImageButton) findViewById(R.id.left_btn);
        // Each listener is attached only if its view was found in the layout.
        if(loginButton != null){
            loginButton.setOnClickListener(this);
        }
        if(sendVerifyButton != null){
            sendVerifyButton.setOnClickListener(this);
        }
        if(showPasswordIcon != null){
            showPasswordIcon.setOnClickListener(this);
        }
        if(clearPhoneIcon != null){
            clearPhoneIcon.setOnClickListener(this);
        }
        if(leftButton != null){
            leftButton.setOnClickListener(this);
        }

        AccountApi accountApi = new AccountApi();
        presenter = new ForgetPasswordPresenter(this , accountApi , this);
        // The presenter must exist before any click arrives, since the send-code and submit clicks
        // forward to it.
        presenter.bindInputWatchers(phoneEdit , passwordEdit ,verificationCodeEdit );
        if (presetPhone != null) {
            phoneEdit.setText(presetPhone);
            enableSendCodeButton();
        } else {
            disableSendCodeButton();
        }
        // Submit starts disabled whatever the prefill; turning it on is left to
        // setLoginButtonEnabled.
        loginButton.setEnabled(false);
    }


    @Override
    public void disableSendCodeButton() {
        sendVerifyButton.setEnabled(false);
        sendVerifyButton.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg_gary);
    }

    @Override
    public void updateCountdown(long countdownInterval) {
        sendVerifyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dp2px(this , 6.0f));
        int second = (int)countdownInterval ;
        if(second ==1 ){
            sendVerifyButton.setText(getResources().getString(R.string.register_send_again));
            sendVerifyButton.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);
        }else{
            sendVerifyButton.setText(getResources().getString(R.string.register_send_again) + "(" + Integer.toString(second) + ")");
        }

    }

    @Override
    public void showSnackBar(String string) {
        // Uses the application context held by KsyunLiveClient and a duration of 3500.
        // showWarningSnackBar and showVerifyCodeError make the same call.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, string,
                3500)
                .show();
    }

    @Override
    public void setLoginButtonEnabled(boolean enabled) {
        // Selected and enabled move together, so the button's selected styling follows whether it
        // can be pressed.
        loginButton.setSelected(enabled);
        loginButton.setEnabled(enabled);
    }

    @Override
    public void enableSendCodeButton() {
        sendVerifyButton.setEnabled(true);
        sendVerifyButton.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);
    }

    @Override
    public void showWarningSnackBar(String errorMessage) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMessage,
                3500)
                .show();
    }

    @Override
    public void setProgressVisible(boolean show) {

    }

    @Override
    public void showVerifyCodeError() {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.getbackpsw_verifty_code_error),
                3500)
                .show();
    }

    @Override
    public void setSendButtonEnabled(boolean enabled) {
        if(enabled){
            enableSendCodeButton();
        }else{
            disableSendCodeButton();
        }
    }

    @Override
    public String getPassword() {
        // The raw text is also kept in the password field. It is not trimmed, so any spaces the
        // user typed are kept.
        password = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            return password;
        }else{
            return "";
        }
    }

    @Override
    public String getVerificationCode() {
        String code = verificationCodeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        return code;
    }

    @Override
    public String getPhone() {
        // Also stored in the phone field, untrimmed, unlike the trimmed value the login screen
        // reads.
        phone = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }else{
            return "";
        }
    }

    @Override
    public void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this , LiveMainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the existing task first, so back from the main screen
        // cannot return to this recovery screen or to the login screen beneath it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void showProgress() {
        showProgressDialog("加载中,请稍候...");
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showRegisterDialog() {
        // Offers registration. The dialog's click callback opens KsyunRegisterActivity with the
        // current phone text under the phoneNumber extra, and this screen stays on the back stack.
        DialogUtil.getInstants(this).CreateDialog(getString(R.string.ksyun_login_dialog_message),
                getString(R.string.ksyun_login_dialog_leftstring), getString(R.string.ksyun_login_dialog_rightstring), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(KsyunGetbackPswActivity.this, KsyunRegisterActivity.class);
                        intent.putExtra("phoneNumber",phoneEdit.getText().toString() );
                        startActivity(intent);
                    }
                });
    }

    public void hideToast(){
        if(toast != null)
            toast.cancel();
    }
    @Override
    public void onBackPressed() {
        hideToast();
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // Send-code, submit, back, show-password and clear-phone are handled; any other clicked id does nothing.
        int id = v.getId();
        if (id == R.id.btn_send_verify) {
            presenter.sendCode();
        } else if (id == R.id.btn_login) {
            presenter.submitNewPassword();
        } else if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.iv_showpassword) {
            // passwordVisible becomes true when the text is masked now, and in that case it is
            // unmasked; otherwise it is masked. Each click flips between the two, and the next
            // line moves the cursor to the end of the text.
            passwordVisible = passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod;
            passwordEdit.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (id == R.id.iv_clearPhoneNum) {
            phoneEdit.setText("");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_get_back_password_new);
        // Read before initViews because that method decides the send button's starting state from
        // it. When the extra is absent the value is null and the button starts disabled.
        presetPhone = getIntent().getStringExtra("PHONENUM");
        initViews();
        // Reports a custom analytics event once each time this screen is created.
        UmengUtils.reportCustomEvent(this, "entrance_forget_password");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking for this screen is bracketed by onResume and onPause, with the class name
        // as the page name.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
