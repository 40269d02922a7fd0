/*
 * Declares only the view side of third-party login. It exposes account and password input and
 * toggles for the clear icon, password visibility, login button and agreement. It also shows
 * loading and messages and navigates to register, password recovery, third-party login or the main
 * screen.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;

/**
 * 第三方登录页面 Contract
 */
public interface ThirdPartyLoginContract {

    interface View2 {
        void showLoading();
        void hideLoading();
        void showMessage(String message);
        void showError(String message);
        void showRegisterPage();
        void showForgetPasswordPage();
        void showAgreementDialog();
        void loginWithThirdParty(ThirdPartyLoginInfo info);
        void navigateToMain();
        String getAccount();
        String getPassword();
        void setClearVisible(boolean visible);
        void setPasswordVisible(boolean visible);
        void setLoginEnabled(boolean enabled);
        void setAgreementChecked(boolean checked);
        void onShareLoginClick();
    }
}
