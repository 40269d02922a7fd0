/*
 * Loads the recommend tab's anchor list and the home banners from the server and passes them to
 * the view; the three open methods only forward clicks to the matching view calls. The offset
 * field is the paging cursor: refresh(true) resets it to 0, and each successful reply moves it to
 * the reply's next number, so refresh(false) continues from there. recommendList is one list
 * reused for every reply and holds only the latest page.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.api.request.BannerApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.model.base.GiftSender;
import com.ksyun.android.ddlive.ui.mainpage.contract.RecommendContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Recommend tab presenter: the recommended anchors, 50 a page by offset, and the banners above
 * them.
 */
public class RecommendPresenter3 {

    /**
     * The list type asked for: 1 is the follow list, 2 the recommend list, 3 the newest list.
     */
    private static final int TYPE_RECOMMEND = 2;
    /**
     * Fixed arguments passed as they stand to send and queryBannerList.
     */
    private static final int PLATFORM_ANDROID = 1;
    private static final int COVER_WIDTH = 480;
    private static final int BANNER_PAGE_HOME = 1;
    private static final int BANNER_CLIENT_ANDROID = 1;

    /**
     * Start position of the next page request; only refresh(true) and a successful reply with a
     * next number other than -1 change it.
     */
    private int offset = 0;
    private Context context;
    private RecommendContract.RecommendView view;
    private GiftSender api;
    private BannerApi bannerApi;
    /**
     * Cleared and refilled on each successful reply and handed to showRecommendList, so it holds
     * one page, not everything loaded so far.
     */
    private List<QueryRecommendListResponse.RecommendInfo> recommendList;

    public RecommendPresenter3(GiftSender api, RecommendContract.RecommendView view, Context context) {
        this.api = api;
        this.view = view;
        this.context = context;
        this.bannerApi = new BannerApi();
        this.recommendList = new ArrayList<>();
    }

    /**
     * true starts again from the first page; false asks for the page after the last one received.
     */
    public void refresh(final boolean isRefresh) {
        if (isRefresh) {
            offset = 0;
        }
        // Asks for 50 entries from the current offset. A failed request and an unsuccessful reply
        // both end refreshing and show the empty view.
        api.send(offset, 50, TYPE_RECOMMEND, PLATFORM_ANDROID, COVER_WIDTH, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                view.stopRefreshing(isRefresh);
                view.showEmptyView();
            }

            @Override
            public void onSuccess(JSONObject rspObject) {
                BaseResponse<QueryRecommendListResponse> response = ResponseParser.parseResponse(rspObject, QueryRecommendListResponse.class);
                if (response.isSuccess()) {
                    recommendList.clear();
                    if (response.getRspObject().getRecommendList() != null) {
                        int nextNumber = response.getRspObject().getNextNumber();
                        // -1 marks the last page; the offset then stays where it was.
                        if (nextNumber != -1) {
                            // With offset 0 and a reply whose next number is 50, the next
                            // refresh(false) asks from 50. After a -1, a later refresh(false) asks
                            // again from the old offset.
                            offset = nextNumber;
                        }
                        recommendList.addAll(response.getRspObject().getRecommendList());
                    }
                    // Called even when the reply carries no list; the view then gets the emptied
                    // list.
                    view.showRecommendList(recommendList, isRefresh);
                } else {
                    view.stopRefreshing(isRefresh);
                    view.showEmptyView();
                }
            }
        });
    }

    public void loadBanners() {
        bannerApi.queryBannerList(BANNER_PAGE_HOME, BANNER_CLIENT_ANDROID, new ResultCallback() {
            // A failed banner query changes nothing on screen.
            @Override
            public void onFailure(HttpResult result) {
            }

            @Override
            public void onSuccess(JSONObject rspObject) {
                BaseResponse<BannerListResponse> response = ResponseParser.parseResponse(rspObject, BannerListResponse.class);
                // Banners are shown only if the reply succeeded and carries a list; otherwise the
                // view is not called.
                if (response.isSuccess() && response.getRspObject() != null && response.getRspObject().BannerList != null) {
                    view.showBanners(response.getRspObject().BannerList);
                }
            }
        });
    }

    /**
     * A replay (play type 2).
     */
    public void openLiveVideo(int position, QueryRecommendListResponse.RecommendInfo item) {
        view.openLiveVideo(position, item);
    }

    /**
     * A live show.
     */
    public void openLivePlayer(int position, QueryRecommendListResponse.RecommendInfo item) {
        view.openLivePlayer(position, item);
    }

    /**
     * The anchor's avatar.
     */
    public void onItemClick(int position, QueryRecommendListResponse.RecommendInfo item) {
        view.openUserInfo(position, item);
    }

    /**
     * Reply of /universal/querybannerlist.
     */
    public static class BannerListResponse {
        /**
         * Filled by ResponseParser from the reply in loadBanners.
         */
        public List<STBannerInfo> BannerList;
    }
}
