package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Main screen.
 */
public interface LiveMainContract {

    interface View {
        void refresh();

        void showLoading();

        void hideLoading();

        void showMessage(String message);

        /**
         * The audit passed and the camera and audio permissions were asked for.
         */
        void onPermissionsChecked();

        void showPermissionRationale();

        void onNotAudited();

        void showAuditResult(int type, String reason);

        void onLiveMainDestroyed();
    }
}
