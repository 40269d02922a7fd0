/*
 * Declares the feedback screen: two getters that hand the typed content and phone number to the
 * caller, plus void callbacks for toasts, the submit button, loading and closing.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Feedback screen.
 */
public interface FeedBackContract {

    interface FeedBackView {
        String getFeedBackContent();

        String getPhoneNumber();

        void showToast(String message);

        void setSubmitEnabled(boolean enable);

        void showLoading();

        void hideLoading();

        void close();
    }
}
