/*
 * Declares what a user page view offers a presenter: the toggleFollow and toggleBlack actions with
 * their state setters, loading and showing home page info, and toasts.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

/**
 * User page.
 */
public interface UserInfoContract {

    interface UserInfoView {
        void toggleFollow();

        void toggleBlack();

        void setFollowState(boolean followed);

        void setBlackState(boolean blacked);

        void loadHomePageInfo();

        void showHomePageInfo(HomePageInfoResponse homePageInfo);

        void showToast(String msg);
    }
}
