/*
 * Runs a phone registration screen: requesting a verification code, enabling buttons as the three
 * inputs change, and submitting the registration. onNextClick sends the captcha request and, on a
 * successful response, starts a 60-second CountDownTimer. The timer's ticks and finish flip the
 * shared canGetCode flag, which the text watcher reads. onGetCodeClick validates phone, code and
 * password in that order, then calls AccountApi.userRegister and on success stores the returned
 * user key and user info. Every outcome reaches the UI through RegisterContract.View2 calls.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserRegisterResponce;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.enterance.contract.RegisterContract;
import com.ksyun.android.ddlive.utils.DeviceIdUtil;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class RegisterPresenterImpl implements RegisterContract.Presenter {

    private final RegisterContract.View2 view;
    private final AccountApi userRequest;
    private final Context context;
    /**
     * Starts true. It turns false on the first countdown tick and back to true in onFinish. Only
     * the text watcher reads it.
     */
    private boolean canGetCode = true;

    public RegisterPresenterImpl(RegisterContract.View2 view, AccountApi userRequest,
                                 Context context) {
        this.view = view;
        this.userRequest = userRequest;
        this.context = context;
    }

    /**
     * 发送验证码
     */
    @Override
    public void onNextClick() {
        // Checks the number format of view.getPhone() first, then connectivity. No request is
        // sent unless both pass.
        if (isPhoneValid()) {
            // The phone has already passed isPhoneValid here. No network means no request, only
            // the message in the else branch.
            if (NetworkUtil.isNetworkConnected(context)) {
                AccountApi.sendCaptcha(view.getPhone(), UserInfoManager.getBusinessId(),1,
                        new ResultCallback() {
                            @Override
                            public void onFailure(HttpResult error) {
                                // A failed request calls showRegisterSuccess and resetCountdown.
                                // No countdown is started.
                                view.showRegisterSuccess();
                                view.resetCountdown();
                            }

                            @Override

                            public void onSuccess(JSONObject response) {
                                // Parsed with a null class because only the success flag and
                                // failMsg are read.
                                BaseResponse baseResponse = ResponseParser.parseResponse(response,
                                        null);
                                if (baseResponse.isSuccess()) {        //验证码发送成功
                                    view.showCodeSent();        // 显示已发送
                                    // The countdown starts only after the server reports success,
                                    // so a failed send leaves canGetCode unchanged.
                                    startCountDown();           //倒计时
                                } else {
                                    String errorMsg = baseResponse.failMsg();
                                    view.showPasswordError(
                                            errorMsg);         // 该处显示错误信息，可从返回结果取
                                }
                            }
                        });
            } else {
                // A missing network is reported through showPasswordError, while a bad phone goes
                // through showError.
                view.showPasswordError(
                        context.getResources().getString(R.string.net_request_failed));
            }

        } else {
            view.showError(context.getResources()
                    .getString(R.string.register_phone_num_incorrect)); // 手机号不合法
        }
    }

    @Override
    public void bindInputWatchers(EditText verticalInputPhone, EditText verticalInputPassword,
                                  EditText verticalInputCode) {
        // One watcher instance serves all three fields. Its logic re-reads every field from the
        // view, whichever one changed.
        RegisterTextWatcher registerTextWatcher = new RegisterTextWatcher();
        verticalInputPhone.addTextChangedListener(registerTextWatcher);
        verticalInputPassword.addTextChangedListener(registerTextWatcher);
        verticalInputCode.addTextChangedListener(registerTextWatcher);
    }

    /**
     * 用手机号、验证码和密码注册
     */
    @Override
    public void onGetCodeClick() {
        // Integer.parseInt runs only after isVerifyCodeValid has confirmed a 6-character code. The
        // int conversion drops leading zeros: "012345" is sent as 12345.
        if (validateInput()) {        //手机号、验证码和密码简单校验
            //点击注册，上报
            UmengUtils.reportCustomEvent(context, "entrance_register_click_event", "type", "register");
            if (NetworkUtil.isNetworkConnected(context)) {
                view.showAgreement();        //显示同意协议
                AccountApi.userRegister(view.getPhone(),
                        Integer.parseInt(view.getCode()),
                        view.getPassword(),
                        DeviceIdUtil.getUniquePsuedoID(),
                        new ResultCallback() {
                            @Override
                            public void onFailure(HttpResult error) {
                                //注册失败，上报
                                UmengUtils.reportCustomEvent(context, "entrance_register_result",
                                        "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getNetworkFailureHint(context));
                                // Both callbacks call showAccountExists first. The failure path
                                // adds the generic register-failed error.
                                view.showAccountExists();
                                view.showError(context.getResources().getString(R.string.register_request_failed));
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                view.showAccountExists();
                                BaseResponse baseResponse = ResponseParser.parseResponse(response,
                                        UserRegisterResponce.class);
                                if (baseResponse.isSuccess()) {
                                    //注册成功，上报
                                    UmengUtils.reportCustomEvent(context, "entrance_register_result", "type", "success");
                                    // The cookie and user info are stored only when a response
                                    // object exists. showLoading runs either way.
                                    if (baseResponse.getRspObject() != null) {
                                        UserInfoManager.setCookie(((UserRegisterResponce) baseResponse
                                                .getRspObject()).getUserKey());
                                        UserInfoManager.setUserInfo(((UserRegisterResponce) baseResponse
                                                .getRspObject()));
                                    }
                                    view.showLoading();
                                } else {
                                    // The analytics hint is derived from getErrNo, while the user
                                    // sees the server's failMsg through showPasswordError.
                                    String msg = baseResponse.failMsg();
                                    //注册失败，上报
                                    UmengUtils.reportCustomEvent(context, "entrance_register_result",
                                            "type", "failure", "failure_reason",
                                            ErrorTypeUtil.getErrorHint(context, baseResponse.getErrNo()));
                                    // 该处显示错误信息，可从返回结果取
                                    view.showPasswordError(msg);
                                }
                            }
                        });
            } else {
                view.showPasswordError(context.getResources().getString(R.string.net_request_failed));   // 无网络请求
            }
        }
    }

    /**
     * 注册协议
     */
    @Override
    public void onAgreementClick() {
        // Only hides the view's loading state.
        RegisterPresenterImpl.this.view.hideLoading();
    }

    /**
     * Checks run in order: phone, then code, then password. Only the first failure's message is
     * shown.
     */
    private boolean validateInput() {
        if (!isPhoneValid()) {
            view.showError(context.getResources()
                    .getString(R.string.register_phone_num_incorrect));       // 手机号不合法
        } else if (!isVerifyCodeValid()) {
            view.showError(context.getResources()
                    .getString(R.string.register_verify_code_incorrect));       // 验证码不合法
        } else if (!isPasswordValid()) {
            view.showError(context.getResources()
                    .getString(R.string.register_password_error));    // 密码不合法
        } else {
            return true;
        }
        return false;
    }


    class RegisterTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // A non-blank phone enables the code button. For example " 1" trims to length 1 and
            // enables it.
            boolean getCodeButtonVisible = view.getPhone().trim().length() > 0;
            view.setGetCodeEnabled(getCodeButtonVisible);
            // While the countdown runs, the code-clear control keeps its current visibility.
            if (canGetCode) {
                view.setCodeClearVisible(getCodeButtonVisible);
            }

            // Next is enabled only when the code has exactly 6 characters, view.getPassword() is
            // non-blank, and trimmed view.getPhone() has exactly 11 characters.
            if (!isVerifyCodeValid() || view.getPassword().trim().length() <= 0 || (view
                    .getPhone().trim().length() != 11)) {
                // The password test here is only non-blank, looser than isPasswordValid. A
                // 3-character password can enable Next and then be rejected by validateInput on
                // submit.
                view.setNextEnabled(false);
            } else {
                view.setNextEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private void startCountDown() {
        // 60000 ms in total with 1000 ms ticks.
        new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                canGetCode = false;
                // Shows whole seconds: 59500 ms remaining is shown as 59.
                view.showCountdown(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                canGetCode = true;
                view.resetCountdown();
            }
        }.start();
    }

    /**
     * Same 6–16 inclusive length rule as the login screen, counted without trimming.
     */
    private boolean isPasswordValid() {
        return !TextUtils.isEmpty(view.getPassword()) && view.getPassword().length() >= 6 && view
                .getPassword().length() <= 16;
    }

    private boolean isVerifyCodeValid() {
        // Requires exactly 6 characters; digits are not checked here.
        return !TextUtils.isEmpty(view.getCode()) && view.getCode().length() == 6;
    }

    private boolean isPhoneValid() {
        return Utils.isMobileNO(view.getPhone());
    }
}
