/*
 * Declares the user search view. The caller pulls the keyword from getKeyword and pushes back
 * loading state, results, a no-content state and result toasts.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserInfo;

/**
 * User search.
 */
public interface SearchContract {

    interface SearchView {
        String getKeyword();

        void showLoading();

        void hideLoading();

        /**
         * The flag tells the view whether loading comes from pulling down.
         */
        void setLoading(boolean pullingDown);

        void showSearchResults(List<STSearchUserInfo> searchUserInfos);

        void showNoContent();

        /**
         * 1/2 follow succeeded/failed, 5/6 unfollow succeeded/failed.
         */
        void showResultToast(int resultCode);

        void hideKeyboard();
    }
}
