/*
 * Lists the calls a forgotten-password screen answers: reading the typed phone, verification code
 * and new password; enabling the send and submit buttons; disabling, re-enabling and counting down
 * the send-code button; and showing progress, warnings, a code error, a register offer or the move
 * to the main page.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

/**
 * 找回密码页面的 Contract 接口
 */
public interface ForgetPasswordContract {

    /**
     * Screen side of the forgotten-password flow, driven by ForgetPasswordPresenter.
     */
    interface GetbackPasswordView {
        // ── 数据读取 ─────────────────────────────────────
        String getPhone();
        String getVerificationCode();
        String getPassword();

        // ── UI 状态控制 ───────────────────────────────────
        void setSendButtonEnabled(boolean enabled);
        void setLoginButtonEnabled(boolean enabled);
        void setProgressVisible(boolean show);

        // ── 验证码按钮与倒计时 ─────────────────────────────
        void disableSendCodeButton();
        void enableSendCodeButton();
        void updateCountdown(long countdownInterval);

        // ── 结果反馈 ──────────────────────────────────────
        void showProgress();
        void hideProgress();
        void showWarningSnackBar(String errorMessage);
        void showSnackBar(String string);
        void showVerifyCodeError();
        void showRegisterDialog();
        void goToMain();
    }
}
