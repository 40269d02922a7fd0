/*
 * Drives the password recovery screen. One shared InputWatcher re-derives the send-code and submit
 * button states whenever the phone, code or password field changes. sendCode asks the server for a
 * verification code and, on errNo 200, starts a 60-second countdown. submitNewPassword validates
 * all three inputs, resets the password, stores the returned session and goes to the main screen.
 * The canSendCode flag is shared between the countdown and the watcher, and bindInputWatchers must
 * run before edits can update any button.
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
import com.ksyun.android.ddlive.ui.enterance.contract.ForgetPasswordContract.GetbackPasswordView;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class ForgetPasswordPresenter {
    private final GetbackPasswordView view;
    private final AccountApi accountApi;
    private final Context context;

    /**
     * Cleared on each countdown tick and set again in onFinish; while false, the watcher leaves
     * the send button alone, so typing during a countdown cannot re-enable it.
     */
    private boolean canSendCode = true;


    /**
     * One instance serves all three fields, so any edit recomputes every button from the view's
     * current values rather than from the edited text alone.
     */
    class InputWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The progress view and send button follow only whether the trimmed phone is
            // non-empty; whether it is a valid mobile number is checked later in sendCode.
            boolean has = view.getPhone().trim().length() > 0 ? true : false;
            view.setProgressVisible(has);
            if (canSendCode)
                view.setSendButtonEnabled(has);

            // Submit needs a code of exactly 6 characters, a non-blank password and an
            // 11-character trimmed phone. For example, a 5-character code keeps submit disabled
            // whatever the other fields hold. The 6 to 16 password length is enforced only at
            // submit.
            if (isCodeValid()
                    && view.getPassword().trim().length() > 0 && view.getPhone().trim().length() == 11) {
                view.setLoginButtonEnabled(true);
            } else {
                view.setLoginButtonEnabled(false);
            }
        }

    }


    public ForgetPasswordPresenter(GetbackPasswordView passwordView, AccountApi accountApi, Context context) {
        this.view = passwordView;
        this.accountApi = accountApi;
        this.context = context;
    }

    private void startCountdown() {
        // Runs 60 s with 1 s ticks. Each tick shows whole seconds by integer division, e.g. 59500
        // ms shows 59, and onFinish restores sending.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                canSendCode = false;
                view.updateCountdown(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                canSendCode = true;
                view.enableSendCodeButton();
            }
        }.start();
    }

    /**
     * Checks phone, then code, then password and warns only about the first failure, so a bad
     * phone hides any code or password problem.
     */
    private boolean validateInputs() {
        if (!isPhoneValid()) {
            view.showWarningSnackBar(context.getResources().getString(R.string.register_phone_num_incorrect));
            return false;
        }
        if (!isCodeValid()) {
            view.showWarningSnackBar(context.getResources().getString(R.string.register_verify_code_incorrect));
            return false;
        }
        if (!isPasswordValid()) {
            view.showWarningSnackBar(context.getResources().getString(R.string.register_password_error));
            return false;
        }
        return true;
    }

    private boolean isPasswordValid() {
        // Accepts 6 to 16 characters inclusive, counting spaces because the value is not trimmed.
        return (!TextUtils.isEmpty(view.getPassword()) && view.getPassword().length() >= 6 && view.getPassword().length() <= 16);
    }

    private boolean isCodeValid() {
        // The code must be exactly 6 characters long.
        return !TextUtils.isEmpty(view.getVerificationCode()) && view.getVerificationCode().length() == 6;
    }

    private boolean isPhoneValid() {
        return Utils.isMobileNO(view.getPhone());
    }

    public void sendCode() {
        // An invalid phone warns without a request, and no connection warns without a request, so
        // the send button state is untouched in both cases.
        if (isPhoneValid()) {
            boolean networkStatee = NetworkUtil.isNetworkConnected(context);
            if (networkStatee) {
                AccountApi.sendCaptcha(view.getPhone(), UserInfoManager.getBusinessId(), 2, new ResultCallback() {
                    @Override
                    public void onFailure(HttpResult failureResult) {
                        // A transport failure shows a code error and re-enables sending so the
                        // user can retry at once.
                        view.showVerifyCodeError();
                        view.enableSendCodeButton();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        BaseResponse baseResponse = ResponseParser.parseResponse(jsonObject, null);
                        int code = baseResponse.getErrNo();
                        // Only errNo 200 disables the button and starts the countdown, and 1240
                        // opens the register dialog instead. Any other code leaves the view
                        // unchanged.
                        if (code == 200) {
                            view.disableSendCodeButton();
                            startCountdown();
                        }
                        if (code == 1240) {
                            view.showRegisterDialog();
                        }
                    }
                });
            } else {
                view.showWarningSnackBar(context.getResources().getString(R.string.net_request_failed));
            }
        } else {
            view.showWarningSnackBar(context.getResources().getString(R.string.register_phone_num_incorrect));
        }
    }

    /**
     * Registers the same watcher on all three fields, so phone, code and password edits each
     * refresh the button states.
     */
    public void bindInputWatchers(final EditText phoneEdit, final EditText verifyCodeEdit, final EditText pswEdit) {
        InputWatcher w = new InputWatcher();
        phoneEdit.addTextChangedListener(w);
        verifyCodeEdit.addTextChangedListener(w);
        pswEdit.addTextChangedListener(w);
    }

    /**
     * Validation runs first and shows its own warning, then the network check runs. Only after
     * both does showProgress run, so every path that shows progress reaches hideProgress in one of
     * the two callbacks.
     */
    public void submitNewPassword() {
        if (validateInputs()) {
            boolean networkState = NetworkUtil.isNetworkConnected(context);
            if (networkState) {
                UmengUtils.reportCustomEvent(context, "entrance_forget_password_click_event");
                view.showProgress();
                // The code string is sent as an int, so leading zeros drop, e.g. 012345 is sent as
                // 12345.
                AccountApi.findPassword(view.getPhone(), Integer.parseInt(view.getVerificationCode()), view.getPassword(), new ResultCallback() {
                    @Override
                    public void onFailure(HttpResult failureResult) {
                        UmengUtils.reportCustomEvent(context, "entrance_forget_password_result", "type", "failure",
                                "failure_reason", ErrorTypeUtil.getNetworkFailureHint(context));
                        view.hideProgress();
                        view.showWarningSnackBar(context.getResources().getString(R.string.getbackpsw_request_failed));
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        view.hideProgress();
                        BaseResponse<UserRegisterResponce> baseResponse = ResponseParser.parseResponse(jsonObject, UserRegisterResponce.class);
                        if (baseResponse.isSuccess()) {
                            UmengUtils.reportCustomEvent(context, "entrance_forget_password_result", "type", "success");
                            // A successful response with no body still goes to the main screen,
                            // only without storing a cookie or user info.
                            if (baseResponse.getRspObject() != null) {
                                UserInfoManager.setCookie(baseResponse.getRspObject().getUserKey());
                                UserInfoManager.setUserInfo(baseResponse.getRspObject());
                            }

                            view.goToMain();
                        } else {
                            // Server-side failures show the server's own message, while the
                            // analytics event records a hint derived from errNo.
                            String failMsg = baseResponse.failMsg();
                            UmengUtils.reportCustomEvent(context, "entrance_forget_password_result", "type", "failure",
                                    "failure_reason", ErrorTypeUtil.getErrorHint(context, baseResponse.getErrNo()));
                            view.showSnackBar(failMsg);
                        }
                    }
                });
            } else {
                view.showWarningSnackBar(context.getResources().getString(R.string.net_request_failed));
            }
        }

    }

}
