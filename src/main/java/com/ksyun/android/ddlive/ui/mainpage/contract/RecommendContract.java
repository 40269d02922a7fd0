/*
 * Declares the recommend tab view: recommend items, banners, the empty state and the end of
 * refreshing.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse.RecommendInfo;

/**
 * Recommend tab.
 */
public interface RecommendContract {

    interface RecommendView {
        /**
         * The list callback and stopRefreshing take the same showLoading flag.
         */
        void showRecommendList(List<RecommendInfo> list, boolean showLoading);

        void showEmptyView();

        void stopRefreshing(boolean showLoading);

        void showBanners(List<STBannerInfo> bannerInfoList);

        /**
         * Each open method takes the list position with the item, for a live room, a video or a
         * user page.
         */
        void openLivePlayer(int position, RecommendInfo item);

        void openLiveVideo(int position, RecommendInfo item);

        void openUserInfo(int position, RecommendInfo item);
    }
}
