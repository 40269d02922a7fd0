/*
 * Declares the view of the user's own replays: the list, the empty state, messages and the end of
 * progress.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;

/**
 * The user's own replays.
 */
public interface ReleaseView {

    interface MyVodView {
        void showReleases(List<MyReleaseInfo> releases);

        void showEmptyView();

        /**
         * A deletion is reported by its list position only.
         */
        void onReleaseDeleted(int position);

        void showMessage(String msg);

        void hideProgress();
    }
}
