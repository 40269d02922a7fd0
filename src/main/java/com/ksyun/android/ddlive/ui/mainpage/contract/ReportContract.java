/*
 * Declares the report popup, whose only callback shows the report result as a toast.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Report popup.
 */
public interface ReportContract {

    interface ReportView {
        void showToast(String result);
    }
}
