/*
 * Runs the phone sign-up screen. It has fields for the phone number, verification code and
 * password, a send-code button whose label counts down, and a register button. initViews wires the
 * clicks and hands the three fields to RegisterPresenterImpl. From then on the presenter drives
 * the screen through the View2 callbacks below: it enables the buttons, shows the countdown and
 * errors, opens the next screens, and reads the field values back through the getters. onCreate
 * must read the optional "phoneNumber" extra before calling initViews, because initViews uses it
 * to decide whether the send-code button starts enabled.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.RegisterContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.RegisterPresenterImpl;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DeviceIdUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class KsyunRegisterActivity extends BaseLiveActivity implements View.OnClickListener, RegisterContract.View2 {

    /**
     * Used as the Umeng page name, so the onPageStart in onResume and the onPageEnd in onPause
     * refer to the same page.
     */
    private static final String activityName = KsyunRegisterActivity.class.getSimpleName();

    private Button registerButton;
    private Button sendVerifyButton;
    private EditText phoneInput;
    private EditText verificationCodeInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private ImageView clearPhoneButton;
    @SuppressWarnings("FieldCanBeLocal")

    private ImageButton leftButton;
    private ImageView phoneIcon;
    private ImageView passwordIcon;
    private TextView agreementView;
    /**
     * Comes from the "phoneNumber" intent extra and is null when the extra is absent; set in
     * onCreate before initViews reads it.
     */
    private String presetPhone;
    private boolean inputReady = true;
    private RegisterContract.Presenter presenter;
    private TextView titleView;
    /**
     * Overwritten on each getPhone call, and passwordText on each getPassword call; nothing else
     * in this class reads them.
     */
    private String phoneText;
    private String passwordText;

    /*************************************************************1.页面布局,初始化*************************************************************/

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone);
        verificationCodeInput = (EditText) findViewById(R.id.et_verification_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        agreementView = (TextView) findViewById(R.id.user_license_service_agreement);
        registerButton = (Button) findViewById(R.id.btn_register);
        sendVerifyButton = (Button) findViewById(R.id.btn_send_verify);
        passwordToggle = (ImageView) findViewById(R.id.iv_showpassword);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_clearPhoneNum);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.register_title_text));
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        passwordIcon = (ImageView) findViewById(R.id.iv_password);
        leftButton = (ImageButton) findViewById(R.id.left_btn);

        if (registerButton != null) {
            registerButton.setOnClickListener(this);
        }
        if (sendVerifyButton != null) {
            sendVerifyButton.setOnClickListener(this);
        }
        if (passwordToggle != null) {
            passwordToggle.setOnClickListener(this);
        }
        if (clearPhoneButton != null) {
            clearPhoneButton.setOnClickListener(this);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        AccountApi accountApi = new AccountApi();
        // The presenter must exist before bindInputWatchers is called. The fields are passed in
        // the order phone, password, code, and the presenter's parameters must follow that order.
        presenter = new RegisterPresenterImpl(this, accountApi, this);
        presenter.bindInputWatchers(phoneInput, passwordInput, verificationCodeInput);

        // The phone icon is selected exactly while the phone field has focus; the password field
        // below does the same for its icon.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    phoneIcon.setSelected(true);
                } else {
                    phoneIcon.setSelected(false);
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    passwordIcon.setSelected(true);
                } else {
                    passwordIcon.setSelected(false);
                }
            }
        });

        agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        agreementView.getPaint().setAntiAlias(true);//抗锯齿
        agreementView.setOnClickListener(this);

        // A preset number makes the send-code button usable at once (resetCountdown). Otherwise
        // showCodeSent greys it out until the presenter calls setCodeClearVisible(true).
        if (!TextUtils.isEmpty(presetPhone)) {
            phoneInput.setText(presetPhone);
            resetCountdown();
        } else {
            showCodeSent();
        }

        // The register button starts disabled; only setNextEnabled(true) from the presenter turns
        // it on.
        registerButton.setEnabled(false);
    }

    /*************************************************************2.Presenter相关*************************************************************/
    @Override
    public void showCodeSent() {
        // Disables the send-code button and switches it to the grey background; initViews also
        // uses this as the starting state when there is no preset number.
        sendVerifyButton.setEnabled(false);
        sendVerifyButton.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg_gary);
    }

    @Override
    public void showCountdown(long remainTime) {
        sendVerifyButton.setTextSize(Utils.dp2px(this, 6.0F));
        // The remaining time is truncated to an int. At 1 the label becomes the plain resend text
        // and the active background returns; at, say, 42 it reads the resend text followed by
        // "(42)". The enabled state is left alone and is changed only by resetCountdown and
        // showCodeSent.
        int remainSecond = (int) remainTime;
        if (remainSecond == 1){
            sendVerifyButton.setText(getResources().getString(R.string.register_send_again));
            sendVerifyButton.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);

        }else {
            sendVerifyButton.setText(getResources().getString(R.string.register_send_again) + "("
                    + Integer.toString((int) (remainSecond)) + ")");
        }
    }

    @Override
    public void showError(String errorMsg) {
        TopSnakeBarUtil.showSnakeBar(errorMsg, findViewById(android.R.id.content));
    }

    @Override
    public void setNextEnabled(boolean isEnabled) {
         // Selected and enabled are always set together, so the button's drawable state matches
         // whether it can be pressed.
         registerButton.setSelected(isEnabled);
        registerButton.setEnabled(isEnabled);
    }

    @Override
    public void resetCountdown() {
        sendVerifyButton.setEnabled(true);
        sendVerifyButton.setBackgroundResource(R.drawable.ksyun_btn_verification_code_bg);
    }

    @Override
    public void showPasswordError(String errorMsg) {
        TopSnakeBarUtil.showSnakeBar(errorMsg, findViewById(android.R.id.content));
    }

    @Override
    public void setGetCodeEnabled(boolean isEnabled) {
    }

    /*************************************************************3.View2接口实现*************************************************************/
    @Override
    public void showRegisterSuccess() {
        // Shows the register_verifty_code_error string for 3500 ms through the application
        // context, so the snackbar does not depend on this activity's window.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.register_verifty_code_error), 3500).show();
    }

    @Override
    public void setCodeClearVisible(boolean isVisible) {
        // Maps visibility onto the send-code button: true enables it with the active background,
        // false greys it out.
        if (isVisible) {
            resetCountdown();
        } else {
            showCodeSent();
        }

    }

    @Override
    public String getPassword() {
        // Never returns null: an empty field yields "", and the same holds for getCode and
        // getPhone.
        passwordText = passwordInput.getText().toString();
        if (!TextUtils.isEmpty(passwordText)) {
            return passwordText;
        } else {
            return "";
        }
    }

    @Override
    public String getCode() {
        String code = verificationCodeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        return code;
    }

    @Override
    public String getPhone() {
        phoneText = phoneInput.getText().toString();
        if (!TextUtils.isEmpty(phoneText)) {
            return phoneText;
        } else {
            return "";
        }
    }

    @Override
    public void showLoading() {
        // Opens KsyunRegisterInfoActivity with no "activity_bundle" extra, so that screen's
        // fillFromBundle leaves its defaults in place.
        startActivity(new Intent(KsyunRegisterActivity.this, KsyunRegisterInfoActivity.class));
    }

    @Override
    public void hideLoading() {
        startActivity(new Intent(KsyunRegisterActivity.this, ServiceAgrementActivity.class));
    }

    @Override
    public void showAgreement() {
        // Shows the blocking progress dialog; showAccountExists is the call that dismisses it.
        showProgressDialog("正在注册...");
    }

    @Override
    public void showAccountExists() {
        hideProgressDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The register button calls the presenter's onGetCodeClick, and the send-code button calls
        // onNextClick.
        if (id == R.id.btn_register) {
            presenter.onGetCodeClick();
        } else if (id == R.id.btn_send_verify) {
            presenter.onNextClick();
        } else if (id == R.id.iv_showpassword) {
        } else if (id == R.id.iv_clearPhoneNum) {
        } else if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.user_license_service_agreement) {
            presenter.onAgreementClick();
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_register_new);
        presetPhone = getIntent().getStringExtra("phoneNumber");
        initViews();
        // Logs the device id at debug level and reports the entrance_register Umeng event each
        // time the screen is created.
        LogUtil.d("LogUtil", "enter device id = " + DeviceIdUtil.getUniquePsuedoID());
        UmengUtils.reportCustomEvent(this, "entrance_register");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page before pausing the session, mirroring the start-then-resume order in
        // onResume.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

}
