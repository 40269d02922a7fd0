/*
 * Declares the share-login MVP pair: the presenter takes the login click, the returned openId and
 * cancel, while the view opens registration or shows loading and errors.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;

/**
 * 分享登录页面的 Contract 接口
 */
public interface ShareLoginContract {

    interface Presenter {
        /** 第三方登录点击 */
        void onShareLoginClick();

        /** 第三方登录结果回调 */
        void onShareLoginResult(String openId);

        /** 取消按钮点击 */
        void onCancelClick();
    }

    interface View2 {
        void openRegister(ThirdPartyLoginInfo info);

        void showLoading();
        void hideLoading();
        void showError(String message);
    }
}
