package com.ksyun.android.ddlive.ui.livestreamer.contract;

/**
 * The live-over summary screen (LiveOverActivity) as LiveStreamerPresenter drives it.
 */
public interface LiveOverContract {

    interface LiveOverView {
        void setViewerNum(int num);

        void setCharmValue(int value);

        /** Leaves the summary screen. */
        void close();

        void showLoading();

        void hideLoading();

        /** Shows whether the user now follows the anchor. */
        void setRelated(boolean isUserRelated);

        void showMessage(String message);
    }
}
