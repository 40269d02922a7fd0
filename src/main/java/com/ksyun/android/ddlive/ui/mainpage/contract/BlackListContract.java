/*
 * Declares the callbacks of the black list screen: loaded entries with a load-more flag, the empty
 * state, the end of loading, a removal at a list position, and toast text.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;

/**
 * Black list screen.
 */
public interface BlackListContract {

    interface BlackListView {
        void onDataLoaded(List<UserBlackListInfo> list, boolean isLoadMore);

        void showEmptyState();

        void hideLoading();

        void onRemoveSuccess(int position, UserBlackListInfo blackListInfo);

        void showToast(String message);
    }
}
