/*
 * Declares the settings screen: messages, the exit button state, logout, and five navigation
 * methods for message settings, about, feedback, the black list and managers.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Settings screen.
 */
public interface SetUpView {

    interface LogoutView {
        void showMessage(String message);

        void setExitEnabled(boolean enabled);

        void logout();

        void openMessageSetting();

        void openAbout();

        void openFeedback();

        void openBlacklist();

        void openManager();
    }
}
