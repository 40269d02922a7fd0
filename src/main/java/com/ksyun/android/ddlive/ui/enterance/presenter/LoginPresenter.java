/*
 * Implements the login presenter. Two FieldWatchers keep the phone clear icon and the login button
 * in step with the phone and password fields. login validates input, checks connectivity, calls
 * the login API and turns the response into success, frozen-account, main-screen or error feedback
 * on the view. A successful response also stores the cookie, user info and official flag. All
 * input is read through the view, so the presenter keeps no copy of the fields.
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
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.enterance.contract.LoginContract;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter {
    private final LoginContract.View2 view;
    private final AccountApi accountApi;
    private final Context context;

    public LoginPresenter(AccountApi accountApi, LoginContract.View2 view, Context context) {
        this.accountApi = accountApi;
        this.view = view;
        this.context = context;
    }

    /**
     * Phone is checked before password, so only the first failing field's message is shown.
     */
    private boolean validatePhone() {
        if (!isPhoneValid()) {
            view.showError(context.getResources().getString(R.string.register_phone_num_incorrect));
            return false;
        }

        if (!isPasswordValid()) {
            view.showError(context.getResources().getString(R.string.register_password_format_incorrect));
            return false;
        }

        return true;
    }

    private boolean isPhoneValid() {
        return Utils.isMobileNO(view.getPhone());
    }

    private boolean isPasswordValid() {
        // Allows 6 to 16 characters inclusive, untrimmed: a 5-character password fails and a
        // 16-character one passes.
        return (!TextUtils.isEmpty(view.getPassword()) && view.getPassword().length() >= 6 && view.getPassword().length() <= 16);
    }

    @Override
    public void login() {
        // Every outcome except the no-network branch ends by showing the password clear icon:
        // failed validation, transport failure and any parsed response.
        if (validatePhone()) {
            boolean networkState = NetworkUtil.isNetworkConnected(context);
            if (networkState) {
                // Paired with hideLoading at the start of both callbacks.
                view.showLoading();
                AccountApi.userLogin(view.getPhone(), view.getPassword(), new ResultCallback() {
                    @Override
                    public void onFailure(HttpResult failureResult) {
                        view.hideLoading();
                        view.setPasswordClearVisible(true);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        view.hideLoading();
                        view.setPasswordClearVisible(true);
                        BaseResponse<UserLoginResponse> baseResponse = ResponseParser.parseResponse(jsonObject, UserLoginResponse.class);
                        // AccountStat 1 calls showLoginSuccess and 2 calls showAccountFrozen;
                        // other values call neither. The session below is still stored in every
                        // isSuccess case.
                        if (baseResponse.isSuccess()) {
                            int accountStat = baseResponse.getRspObject().AccountStat;
                            if (accountStat == 1) {
                                view.showLoginSuccess();
                            } else if (accountStat == 2) {
                                view.showAccountFrozen();
                            }
                            UserInfoManager.setCookie(baseResponse.getRspObject().getUserKey());
                            UserInfoManager.setUserInfo(baseResponse.getRspObject());
                            // The official flag is saved to preferences under is_official and also
                            // set on UserInfoManager.getUserInfo() after setUserInfo has run.
                            PreferencesUtil.putBoolean(context, "is_official", baseResponse.getRspObject().isOfficial());
                            UserInfoManager.getUserInfo().setIsOfficial(baseResponse.getRspObject().isOfficial());
                        } else if (baseResponse.getErrNo() == 1030) {
                            view.navigateToMain();
                        } else {
                            String failMsg = baseResponse.failMsg();
                            view.showError(failMsg);
                        }
                    }
                });
            } else {
                view.showError(context.getResources().getString(R.string.net_request_failed));
            }
        } else {
            view.setPasswordClearVisible(true);
        }
    }

    @Override
    public void bindInputWatchers(EditText phoneEdit, EditText passwordEdit) {
        // Each watcher carries a tag that afterTextChanged compares to choose its branch, so these
        // strings must match the ones checked there.
        phoneEdit.addTextChangedListener(new FieldWatcher("et_phone"));
        passwordEdit.addTextChangedListener(new FieldWatcher("et_password"));
    }

    @Override
    public void onForgetPasswordClick() {
        view.showForgetPasswordPage();
    }

    @Override
    public void onRegisterClick() {
        view.showRegisterPage();
    }

    @Override
    public void onInputChanged() {
        // Passes whether the current phone is a valid mobile number to setPasswordVisible.
        view.setPasswordVisible(isPhoneValid());
    }

    /**
     * Acts after each edit. The edited field's text comes from the Editable and the other field is
     * read from the view. Login is enabled only when both trimmed values are non-empty; format
     * rules are left to login().
     */
    class FieldWatcher implements TextWatcher {
        String fieldName;

        public FieldWatcher(String fieldName) {
            this.fieldName = fieldName;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (fieldName.equals("et_phone")) {
                // The clear icon tracks only a non-empty trimmed phone, e.g. three spaces hide it.
                boolean has = arg0.toString().trim().length() > 0 ? true : false;
                view.setPhoneClearVisible(has);
                String pwd = view.getPassword();
                if (has && pwd != null && pwd.toString().trim().length() > 0) {
                    view.setLoginEnabled(true);
                } else {
                    view.setLoginEnabled(false);
                }
            } else if (fieldName.equals("et_password")) {
                // 密码输入框含义内容 启用登录
                String pwd = arg0.toString().trim();
                String phone = view.getPhone();
                // Mirrors the phone branch: the login button needs both trimmed values non-empty,
                // so clearing either field disables it.
                if (phone != null && phone.toString().trim().length() > 0 && pwd.length() > 0) {
                    view.setLoginEnabled(true);
                } else {
                    view.setLoginEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }
}
