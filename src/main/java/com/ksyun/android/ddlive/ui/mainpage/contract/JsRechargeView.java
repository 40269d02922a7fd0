package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Recharge screen driven by a web page.
 */
public interface JsRechargeView {

    interface JsRechargeViewCallback {
        void showLoading();

        void dismissLoading();

        void showToast(String message);
    }
}
