/*
 * Drives a phone-and-password login screen and a third-party platform login, with every result
 * shown through the ThirdPartyLoginContract.View2 passed in. Text watchers on the two inputs
 * change view state as the user types. login() validates the inputs, checks connectivity and then
 * calls AccountApi.userLogin. loginWithPlatform starts a ThirdPartyLoginManager whose success
 * callback feeds loginWithThirdParty, which calls KsyunLoginApi. Both success paths store the user
 * key, the user info and the official flag through UserInfoManager and PreferencesUtil, then
 * branch on AccountStat. The presenter keeps only the view, the context and two API objects.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginListener;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginManager;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.ThirdPartyLoginContract;
import com.ksyun.android.ddlive.ui.enterance.model.KsyunLoginApi;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class LoginPresenterImpl {

    /**
     * Used only by loginWithThirdParty; password login goes through the static
     * AccountApi.userLogin instead.
     */
    private KsyunLoginApi loginApi;
    private AccountApi userRequest;
    private ThirdPartyLoginContract.View2 view;
    /**
     * Used for connectivity checks, string resources, analytics events and the is_official
     * preference.
     */
    private Context context;

    public LoginPresenterImpl(ThirdPartyLoginContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
        this.loginApi = new KsyunLoginApi();
        this.userRequest = new AccountApi();
    }

    /**
     * Forwards straight to view.onShareLoginClick; no input field is touched here.
     */
    public void clearInput() {
        view.onShareLoginClick();
    }

    /**
     * Each field gets its own watcher. The tag string picks the branch in afterTextChanged, so
     * these literals must match the ones compared there exactly.
     */
    public void bindTextWatchers(EditText verticalInputPhone, EditText verticalInputPassword) {

        LoginTextWatcher loginTextWatcherPhone = new LoginTextWatcher("et_phone");
        verticalInputPhone.addTextChangedListener(loginTextWatcherPhone);
        LoginTextWatcher loginTextWatcherPassword = new LoginTextWatcher("et_password");
        verticalInputPassword.addTextChangedListener(loginTextWatcherPassword);
    }


    /**
     * Inner class so it can reach the presenter's view. Only afterTextChanged does work. Each
     * branch reads the other field through the view, so setPasswordVisible(true) needs both fields
     * non-blank after trimming, whichever one changed.
     */
    class LoginTextWatcher implements TextWatcher {
        String tag;

        public LoginTextWatcher(String tag) {
            this.tag = tag;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (tag.equals("et_phone")) {

                // Example: a phone field holding only spaces trims to length 0, so
                // setAgreementChecked(false) and setPasswordVisible(false) follow, whatever the
                // password holds.
                boolean loginable = editable.toString().trim().length() > 0;
                view.setAgreementChecked(loginable);
                // The view may return null, so the null check comes before the trim.
                String password = view.getPassword();
                if (loginable && password != null && password.toString().trim().length() > 0) {
                    view.setPasswordVisible(true);
                } else {
                    view.setPasswordVisible(false);
                }


            } else if (tag.equals("et_password")) {

                // In this branch the edited text is the password, and the phone is read back from
                // the view.
                String password = editable.toString().trim();
                String phone = view.getAccount();
                if (phone != null && phone.toString().trim().length() > 0 && (password.length() >
                        0)) {
                    view.setPasswordVisible(true);
                } else {
                    view.setPasswordVisible(false);
                }


            }
        }

    }

    /**
     * 第三方登录
     */
    public void loginWithPlatform(String platformName) {

        // A new manager is built for every call. The listener is set before login() because
        // login() starts the flow that reports back to it.
        ThirdPartyLoginManager manager = new ThirdPartyLoginManager();
        manager.setPlatform(platformName);
        manager.setListener(new ThirdPartyLoginListener() {
            @Override
            public boolean onSuccess(ThirdPartyLoginInfo info) {
                // Hands the platform info to loginWithThirdParty. The server request runs from
                // there.
                loginWithThirdParty(info);
                return true;

            }

            @Override
            public boolean onError(Throwable t) {
                // A platform failure shows the client-not-installed string from the application
                // context.
                view.showError(KsyunLiveClient.sApplicationContext.getString(R.string
                        .ksyun_login_have_problems_client_may_not_installed));
                return false;
            }


        });
        // Uses KsyunLiveClient.sApplicationContext, not the presenter's context field.
        manager.login(KsyunLiveClient.sApplicationContext);

    }

    /**
     * 自己的登录
     */
    public void login() {
        // validateInput has already shown its own message when it returns false. The else branch
        // only makes the clear control visible.
        if (validateInput()) {
            if (NetworkUtil.isNetworkConnected(context)) {
                // Called before the request is sent, so it runs whatever the server later answers.
                view.navigateToMain();
                UmengUtils.reportCustomEvent(context, "entrance_login_click_event", "type",
                        "app");
                // Account and password are read from the view at the moment of the call.
                AccountApi.userLogin(view.getAccount(),
                        view.getPassword(), new ResultCallback() {
                            @Override
                            public void onFailure(HttpResult error) {
                                // Reports a network-failure hint, then makes the same two view
                                // calls that begin the success path. Both outcomes therefore leave
                                // the view in that state.
                                UmengUtils.reportCustomEvent(context, "entrance_login_result",
                                        "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getNetworkFailureHint(context));
                                view.showForgetPasswordPage();
                                view.setClearVisible(true);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                view.showForgetPasswordPage();
                                view.setClearVisible(true);
                                BaseResponse baseResponse = ResponseParser.parseResponse(response
                                        , UserLoginResponse.class);
                                if (baseResponse.isSuccess()) {
                                    UmengUtils.reportCustomEvent(context, "entrance_login_result", "type", "success");
                                    // Order matters: getUserInfo().setIsOfficial below works on
                                    // the object that setUserInfo has just stored.
                                    UserInfoManager.setCookie(((UserLoginResponse) baseResponse
                                            .getRspObject()).getUserKey());
                                    UserInfoManager.setUserInfo(((UserLoginResponse) baseResponse
                                            .getRspObject()));
                                    PreferencesUtil.putBoolean(context,"is_official",((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                                    UserInfoManager.getUserInfo().setIsOfficial(((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                                    // AccountStat values other than 1 or 2 lead to no further view
                                    // call.
                                    int accountStat = ((UserLoginResponse) baseResponse
                                            .getRspObject()).AccountStat;
                                    if (accountStat == 1) { //账号可以登录
                                        view.showLoading();

                                    } else if (accountStat == 2) {    //需要补全信息

                                        // Password login has no platform info, so the view gets
                                        // null here. loginWithThirdParty passes its real info
                                        // instead.
                                        view.loginWithThirdParty((ThirdPartyLoginInfo) null);

                                    }
                                } else {
                                    // Both error branches report the same analytics event with
                                    // getErrorHint. Only 1030 opens the agreement dialog instead
                                    // of showing the server's failMsg.
                                    int errorCode = baseResponse.getErrNo();
                                    if (errorCode == 1030) {    //需要同意用户协议
                                        UmengUtils.reportCustomEvent(context, "entrance_login_result", "type", "failure", "failure_reason", ErrorTypeUtil.getErrorHint(context, errorCode));

                                        view.showAgreementDialog();
                                    } else {
                                        UmengUtils.reportCustomEvent(context, "entrance_login_result", "type", "failure", "failure_reason", ErrorTypeUtil.getErrorHint(context, errorCode));
                                        String msg = baseResponse.failMsg();
                                        // 该处显示错误信息，可从返回结果取
                                        view.showMessage(msg);
                                    }
                                }
                            }
                        });
            } else {
                // Without a network only a message is shown. No request is sent and no analytics
                // event is reported.
                view.showMessage(context.getResources().getString(R.string.net_request_failed));   //无网络

            }
        } else {    //用户名密码不合法
            view.setClearVisible(true);
        }
    }

    /**
     * Null info is ignored. A network failure shows a message and reports a failure event.
     */
    private void loginWithThirdParty(ThirdPartyLoginInfo thirdLoginInfo) {
        // The success path mirrors login(), but AccountStat 2 passes the original thirdLoginInfo
        // to the view. Unsuccessful responses are not reported to analytics here.
        if (thirdLoginInfo != null) {
            loginApi.thirdPartLogin(thirdLoginInfo, new ResultCallback() {
                @Override
                public void onFailure(HttpResult error) {
                    UmengUtils.reportCustomEvent(context, "entrance_login_result",
                            "type", "failure", "failure_reason",
                            ErrorTypeUtil.getNetworkFailureHint(context));
                    view.showError(context.getResources().getString(R.string.net_request_failed));
                }

                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse baseResponse = ResponseParser.parseResponse(response,
                            UserLoginResponse.class);
                    if (baseResponse.isSuccess()) {
                        UserInfoManager.setCookie(((UserLoginResponse) baseResponse.getRspObject())
                                .getUserKey());
                        UserInfoManager.setUserInfo(((UserLoginResponse) baseResponse
                                .getRspObject()));
                        PreferencesUtil.putBoolean(context,"is_official",((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                        UserInfoManager.getUserInfo().setIsOfficial(((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                        int accountStat = ((UserLoginResponse) baseResponse.getRspObject()).AccountStat;
                        if (accountStat == 1) { //账号可以登录
                            view.showLoading();

                        } else if (accountStat == 2) {    //需要补全信息

                            view.loginWithThirdParty(thirdLoginInfo);

                        }
                    } else {
                        int errorCode = baseResponse.getErrNo();
                        // Error 1030 produces no UI feedback in this path.
                        if (errorCode != 1030) {
                            // 该处显示错误信息，可从返回结果取
                            String msg = baseResponse.failMsg();
                            view.showError(msg);
                        }
                    }
                }
            });
        }

    }

    /**
     * 点击忘记密码
     */
    public void openForgotPassword() {
        // This method only calls view.showRegisterPage.
        view.showRegisterPage();

    }

    /**
     * 点击注册
     */
    public void openRegister() {
        // This method only calls view.hideLoading.
        view.hideLoading();
    }

    /**
     * The phone is checked before the password, so only the first failing rule's message appears.
     * Example: an invalid phone and an empty password show only the phone message. Returns true
     * only when both pass.
     */
    private boolean validateInput() {
        if (!isPhoneValid()) {
            view.showMessage(context.getResources()
                    .getString(R.string.register_phone_num_incorrect));
        } else if (!isPasswordValid()) {
            view.showMessage(context.getResources()
                    .getString(R.string.register_password_format_incorrect));
        } else {
            return true;
        }
        return false;
    }

    private boolean isPhoneValid() {
        // The phone format rule lives entirely in Utils.isMobileNO.
        return Utils.isMobileNO(view.getAccount());
    }

    /**
     * 根据输入框判断登录按钮是否可点击
     */
    public void refreshLoginButton() {
        // Only the phone decides the button state; the password is not considered here.
        boolean loginable = isPhoneValid();
        view.setLoginEnabled(loginable);
    }

    private boolean isPasswordValid() {
        // The length must be 6 to 16 inclusive, counted without trimming. "12345" fails, "123456"
        // passes and a 17-character password fails.
        return !TextUtils.isEmpty(view.getPassword()) && view.getPassword().length() >= 6 && view
                .getPassword().length() <= 16;
    }

}
