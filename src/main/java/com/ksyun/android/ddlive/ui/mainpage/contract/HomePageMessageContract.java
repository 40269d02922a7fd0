package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Message centre of the home page.
 */
public interface HomePageMessageContract {

    interface HomePageMessageView {
        void openSystemMessage();

        void openLiveMessage();
    }
}
