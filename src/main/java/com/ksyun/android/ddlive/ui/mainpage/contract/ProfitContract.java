/*
 * Declares the profit screen; showCharmValue carries no value.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Profit screen.
 */
public interface ProfitContract {

    interface ProfitView {
        void showCharmValue();

        void showToast(String text);
    }
}
