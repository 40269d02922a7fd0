/*
 * Declares the start page MVP pair: the presenter requests or dismisses the page, and the view
 * shows a StartPageInfo, hides or toggles loading.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;

/**
 * 启动页面的 Contract 接口
 */
public interface StartPageContract {

    interface Presenter {
        void onStartPageRequest();

        void onStartPageDismiss();
    }

    interface View2 {
        /** 显示引导页 */
        void showStartPage(StartPageInfo pageItem);

        void hideView();

        void setLoadingVisible(boolean visible);
    }
}
