/*
 * Declares the registration screen's MVP pair. Presenter binds the phone, code and password fields
 * and handles the get-code, next and agreement clicks. View2 lets it read those three fields,
 * toggle the next and get-code buttons and the code clear icon, and drive a countdown display. It
 * also reports loading, general and password errors, code sent, an existing account, success and
 * the agreement.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import android.widget.EditText;

/**
 * 注册页面的 Contract 接口
 */
public interface RegisterContract {

    interface Presenter {
        /** 绑定输入框监听器 */
        void bindInputWatchers(EditText phoneEdit, EditText codeEdit, EditText pwdEdit);

        /** 获取验证码点击 */
        void onGetCodeClick();

        /** 下一步点击 */
        void onNextClick();

        /** 注册协议点击 */
        void onAgreementClick();
    }

    interface View2 {
        // ── 数据读取 ─────────────────────────────────────
        String getPhone();
        String getCode();
        String getPassword();

        // ── UI 状态控制 ───────────────────────────────────
        void setNextEnabled(boolean enabled);
        void setGetCodeEnabled(boolean enabled);
        void setCodeClearVisible(boolean visible);

        // ── 倒计时 ────────────────────────────────────────
        void showCountdown(long secondsLeft);
        void resetCountdown();

        // ── 结果反馈 ──────────────────────────────────────
        void showLoading();
        void hideLoading();
        void showError(String message);
        void showPasswordError(String message);
        void showCodeSent();
        void showAccountExists();
        void showRegisterSuccess();
        void showAgreement();
    }
}
