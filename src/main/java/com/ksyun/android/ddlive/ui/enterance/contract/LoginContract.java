/*
 * Declares the login screen's MVP pair. Presenter receives field binding, input changes and the
 * login, forgot-password and register clicks. View2 exposes the typed phone and password and the
 * setters and screens that LoginPresenter drives. The presenter reads input only through View2 and
 * decides button state, errors and navigation from it.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import android.widget.EditText;

/**
 * 登录页面的 Contract 接口
 */
public interface LoginContract {

    interface Presenter {
        /** 绑定输入框监听器 */
        void bindInputWatchers(EditText phoneEdit, EditText passwordEdit);

        /** 输入框内容变化时的处理 */
        void onInputChanged();

        /** 登录按钮点击 */
        void login();

        /** 忘记密码点击 */
        void onForgetPasswordClick();

        /** 注册按钮点击 */
        void onRegisterClick();
    }

    interface View2 {
        /**
         * LoginPresenter reads these each time it validates or recomputes whether the login button
         * is enabled.
         */
        String getPhone();
        String getPassword();

        void setPhoneClearVisible(boolean visible);
        void setPasswordClearVisible(boolean visible);
        void setLoginEnabled(boolean enabled);

        void setPasswordVisible(boolean visible);

        void showLoading();
        void hideLoading();
        void showError(String message);
        void showLoginSuccess();
        void showAccountFrozen();
        void showForgetPasswordPage();
        void showRegisterPage();
        void navigateToMain();
    }
}
