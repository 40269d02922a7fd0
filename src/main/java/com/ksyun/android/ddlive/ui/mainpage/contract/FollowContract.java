/*
 * Declares the follow tab view. The list callback receives recommend items with a clearAll flag,
 * and the load-complete callback takes the same flag.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse.RecommendInfo;

/**
 * Follow tab: the anchors the user follows.
 */
public interface FollowContract {

    interface FollowContractView {
        void showRecommendList(List<RecommendInfo> recommendInfoList, boolean clearAll);

        void showEmptyView();

        void showLoadComplete(boolean clearAll);

        /**
         * Takes no arguments; what refresh handling it prepares is up to each implementation.
         */
        void initRefreshHandler();

        /**
         * Each open method takes both the list position and the item, for live, video or user
         * pages.
         */
        void openLivePlayer(int position, RecommendInfo recommendInfo);

        void openVideoPlayer(int position, RecommendInfo recommendInfo);

        void openUserInfo(int position, RecommendInfo recommendInfo);
    }
}
