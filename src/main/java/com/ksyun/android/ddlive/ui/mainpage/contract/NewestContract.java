/*
 * Declares the newest tab view. It receives recommend items with a clearAll flag, an empty state
 * and a load-complete signal taking the same flag.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse.RecommendInfo;

/**
 * Newest tab.
 */
public interface NewestContract {

    interface NewestContractView {
        void showRecommendList(List<RecommendInfo> recommendInfoList, boolean clearAll);

        void showEmptyView();

        void showLoadComplete(boolean clearAll);

        /**
         * Both open methods take the list position with the item, one for a live room and one for
         * video.
         */
        void openLivePlayer(int position, RecommendInfo recommendInfo);

        void openVideoPlayer(int position, RecommendInfo recommendInfo);
    }
}
