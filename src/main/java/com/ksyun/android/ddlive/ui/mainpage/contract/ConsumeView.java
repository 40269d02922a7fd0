/*
 * Declares the callbacks of the consume record screen. The list callback takes a page of records,
 * an add flag and an int total, beside refresh and no-more signals.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryConsumeListRsp;

/**
 * Consume record screen.
 */
public interface ConsumeView {

    interface ConsumeViewCallback {
        void showConsumes(List<STQueryConsumeListRsp.STConsumeInfo> list, boolean add, int total);

        void setHasMore(boolean hasMore);

        void showRefreshing();

        void hideRefreshing();

        void onNoMore();

        /**
         * This takes an anchor's open ID, not a list position.
         */
        void openAnchorInfo(int openId);
    }
}
