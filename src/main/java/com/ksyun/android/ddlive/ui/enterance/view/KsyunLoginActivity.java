/*
 * Phone-and-password login screen. onCreate sets up the status-bar padding, the toolbar and the
 * views, then creates a LoginPresenter and binds the two edit fields to it. After that, clicks are
 * forwarded to the presenter, and the presenter drives the screen through the LoginContract.View2
 * callbacks implemented here. Those callbacks toggle the login button and the password masking,
 * clear the phone, show loading and errors, and open the main, password-recovery, registration and
 * register-info screens.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.ui.enterance.contract.LoginContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.LoginPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.umeng.analytics.MobclickAgent;

public class KsyunLoginActivity extends BaseLiveActivity implements View.OnClickListener, LoginContract.View2{

    private EditText phoneEdit, passwordEdit ;
    private Button loginButton;
    private TextView problemsText ;
    /**
     * Set to this activity in onCreate and used by the registration dialog's click callback to
     * build its intent.
     */
    private Context context;
    private ImageView  clearPhoneIcon , passwordVisibilityIcon;
    private LoginContract.Presenter presenter;
    private static final String TAG = KsyunLoginActivity.class.getSimpleName();
    /**
     * Starts true and is flipped by each showRegisterPage call, which chooses the password
     * transformation from it.
     */
    private boolean passwordVisible = true;
    private ImageView userIcon, passwordIcon ;

    private void initStatusBar(){
        // Applies only below API 21. onCreate calls it before setContentView, and the padding goes
        // on the content frame that the layout is later placed in.
        if (Build.VERSION.SDK_INT < 21) {
            ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content); //设置一个padding值为系统状态栏的高度，这样为了让控件不被状态栏遮挡
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resId);
            if (decorView != null) {
                decorView.setPadding(0, statusBarHeight, 0, 0);
            }
            // These flags let the window extend under the status bar, which the padding above
            // offsets.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton backButton = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView rightTitle = (TextView) findViewById(R.id.tv_right_title);
        title.setText(getResources().getString(R.string.ksyun_login_title_text));
        // Back only finishes this screen; it does not go through the presenter.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        passwordEdit = (EditText)findViewById(R.id.et_password);
        loginButton = (Button)findViewById(R.id.btn_login);
        problemsText = (TextView)findViewById(R.id.tv_login_have_problems);
        clearPhoneIcon = (ImageView)findViewById(R.id.iv_clearPhoneNum);
        passwordVisibilityIcon = (ImageView)findViewById(R.id.iv_passwordVisiblity);
        loginButton.setOnClickListener(this);
        problemsText.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        passwordVisibilityIcon.setOnClickListener(this);
        userIcon = (ImageView)findViewById(R.id.iv_user_icon);
        passwordIcon = (ImageView)findViewById(R.id.iv_password);
        // Each field's icon is selected while that field has focus, so the icon's selected styling
        // marks the field in use.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userIcon.setSelected(true);
                } else {
                    userIcon.setSelected(false);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordIcon.setSelected(true);
                } else {
                    passwordIcon.setSelected(false);
                }
            }
        });
    }

    @Override
    public String getPhone() {
        // Trimmed before the check, so input of only spaces yields an empty string; for example "
        // 138 " becomes "138".
        String phoneNumber = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        return  phoneNumber;
    }

    @Override
    public void showError(String errorMessage) {
        // The snack bar is anchored to this activity's content root.
        TopSnakeBarUtil.showSnakeBar(errorMessage, findViewById(android.R.id.content));
    }

    @Override
    public void setPhoneClearVisible(boolean show) {
        // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
        if(show){
            clearPhoneIcon.setVisibility(View.VISIBLE);
        }else{
            clearPhoneIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPassword() {
        // Trimmed like the phone, so leading or trailing spaces never reach the presenter.
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        return password;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        // Selected and enabled move together so the button's styling follows whether login can be
        // pressed.
        loginButton.setSelected(enabled);
        loginButton.setEnabled(enabled);
    }

    @Override
    public void showForgetPasswordPage() {
        // Only empties the phone field; no screen is opened here.
        phoneEdit.setText("");
    }

    @Override
    public void setPasswordClearVisible(boolean enabled) {
        // Changes only the login button's enabled state, not its selected state. onCreate calls it
        // with false so login starts disabled.
        loginButton.setEnabled(enabled);
    }

    @Override
    public void showRegisterPage() {
        // Flips passwordVisible, mirrors it on the icon's selected state and applies the matching
        // transformation. From the start value true, the first call sets false and masks the text;
        // the next call shows it again. The cursor is then put at the end.
        passwordVisible = !passwordVisible ;
        passwordVisibilityIcon.setSelected(passwordVisible);
        if(passwordVisible){
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordEdit.setSelection(passwordEdit.getText().toString().length());

    }

    @Override
    public void setPasswordVisible(boolean withPhoneNumber) {
        // Opens KsyunGetbackPswActivity. When withPhoneNumber is true, the trimmed phone goes in
        // the PHONENUM extra, which that screen reads in onCreate to prefill its field and enable
        // its send button.
        Intent intent = new Intent();
        if(withPhoneNumber) {
            intent.putExtra("PHONENUM", getPhone());
        }
        intent.setClass(this , KsyunGetbackPswActivity.class);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        showProgressDialog("正在登录...");
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    public void navigateToMain() {
        // Shows the registration prompt. The dialog's click callback opens KsyunRegisterActivity
        // with the untrimmed phone text under phoneNumber, and this screen remains beneath it.
        DialogUtil.getInstants(this).CreateDialog(getString(R.string.ksyun_login_dialog_message),
                getString(R.string.ksyun_login_dialog_leftstring), getString(R.string.ksyun_login_dialog_rightstring), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, KsyunRegisterActivity.class);
                        intent.putExtra("phoneNumber",phoneEdit.getText().toString() );
                        startActivity(intent);
                    }
                });

    }

    @Override
    public void showLoginSuccess() {
        //启动LiveMainActivity
        Intent intent = new Intent();
        intent.setClass(this, LiveMainActivity.class);
        // Clearing the task removes this login screen and everything under it, so back from the
        // main screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showAccountFrozen() {
        // finish removes the login screen, so back from KsyunRegisterInfoActivity does not return
        // to it.
        startActivity(new Intent(this, KsyunRegisterInfoActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only these four views forward to the presenter; the toolbar back button has its own
        // listener from initToolbar.
        int id = v.getId();
        if (id == R.id.btn_login) {
            presenter.login();
        } else if (id == R.id.tv_login_have_problems) {
            presenter.onInputChanged();
        } else if (id == R.id.iv_clearPhoneNum) {
            presenter.onForgetPasswordClick();
        } else if (id == R.id.iv_passwordVisiblity) {
            presenter.onRegisterClick();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; see initStatusBar.
        initStatusBar();
        setContentView(R.layout.ksyun_activity_ksyun_login);
        // Assigned before any presenter callback can open the registration dialog that reads it.
        context = this;
        initToolbar();
        initViews();
        AccountApi accountApi = new AccountApi();
        // The presenter gets the application context rather than the activity. initViews must
        // already have run so that bindInputWatchers receives the real fields.
        presenter = new LoginPresenter(accountApi , this , getApplicationContext());
        presenter.bindInputWatchers(phoneEdit , passwordEdit);
        // Called last so the login button starts disabled once everything is wired.
        setPasswordClearVisible(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking is bracketed between onResume and onPause, with the class name as the page
        // name.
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
