/*
 * Declares the callbacks a share screen gives its presenter: loading on and off, the share popup,
 * loaded share data and tips.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.ShareGetDrillResponse;

/**
 * Invite and earn diamonds.
 */
public interface ShareGetDrillView {

    interface ShareView {
        void showLoading();

        void hideLoading();

        void showSharePopup();

        void onShareDataLoaded(ShareGetDrillResponse response);

        void showTip(String text);
    }
}
