/*
 * Declares the personal centre view, which receives the whole HomePageInfoResponse in a single
 * call.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

/**
 * Personal centre.
 */
public interface PersonalContract {

    interface PersonalView {
        void showHomePageInfo(HomePageInfoResponse homePageInfo);
    }
}
