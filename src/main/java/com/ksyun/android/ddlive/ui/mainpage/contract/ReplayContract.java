/*
 * Declares the replay list on a user page: refresh callbacks, toasts, the empty state and the
 * replay list.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;

/**
 * Replays of an anchor on the user page.
 */
public interface ReplayContract {

    interface ReplayView {
        void showRefreshing();

        void hideRefreshing();

        void showToast(String str);

        /**
         * The list arrives with its own hasMore flag, beside the separate setHasMore callback.
         */
        void showReleaseList(List<MyReleaseInfo> myReleaseInfos, boolean hasMore);

        void setHasMore(boolean hasMore);

        void showEmptyView();
    }
}
