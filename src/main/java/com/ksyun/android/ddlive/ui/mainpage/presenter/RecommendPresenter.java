/*
 * Loads recommendation pages for the follow view and forwards item actions to it. offset holds the
 * start of the next page: refresh(true) sets it to 0, and each successful response moves it to the
 * server's next number unless that number is -1. Each success replaces recommendList with the new
 * page and hands it to the view with the refresh flag. Failures only end the loading state.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.model.base.GiftSender;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.FollowContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendPresenter {

    private int offset = 0;
    private Context context;
    private FollowContract.FollowContractView view;
    private GiftSender api;
    /**
     * The same list object is cleared and refilled on each successful load.
     */
    private List<QueryRecommendListResponse.RecommendInfo> recommendList;

    public RecommendPresenter(GiftSender api, FollowContract.FollowContractView view, Context context) {
        this.api = api;
        this.view = view;
        this.context = context;
        this.recommendList = new ArrayList<>();
    }


    public void showEmptyState() {
        view.showEmptyView();
    }

    /**
     * Only forwards to the view's openUserInfo; recommendList and offset stay unchanged, as they
     * do in the other notify methods.
     */
    public void notifyItemChanged(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        view.openUserInfo(position, recommendInfo);

    }


    /**
     * With false the offset is kept, so the page after the last one loaded is requested.
     */
    public void refresh(boolean isRefresh) {
        if (isRefresh) {
            offset = 0;
        }
        loadRecommendList(isRefresh);
    }

    public void notifyItemInserted(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        view.openLivePlayer(position, recommendInfo);

    }


    public void loadRecommendList(final boolean isRefresh) {
        // Requests 50 items starting at the current offset.
        api.send(offset, 50, 1, 1, 480,
                new ResultCallback() {
                    @Override
                    public void onFailure(HttpResult result) {
                        view.showLoadComplete(isRefresh);
                        view.initRefreshHandler();
                    }

                    @Override
                    public void onSuccess(JSONObject rspObject) {
                        BaseResponse<QueryRecommendListResponse> baseResponse = ResponseParser.parseResponse(rspObject, QueryRecommendListResponse.class);
                        if (baseResponse.isSuccess()) {
                            recommendList.clear();
                            // When the page list is null, the now empty list is still sent to the
                            // view.
                            if ((baseResponse.getRspObject()).getRecommendList() != null) {
                                // Example: offset 0 and a next number of 50 set offset to 50. A
                                // later -1 keeps it at 50, so the next load asks for the same page
                                // again.
                                int nextNumber = (baseResponse.getRspObject()).getNextNumber();
                                if (nextNumber != -1) {
                                    offset = nextNumber;
                                }
                                recommendList.addAll((baseResponse.getRspObject()).getRecommendList());
                            }
                            view.showRecommendList(recommendList, isRefresh);

                        } else {
                            // A failure and an unsuccessful response both only end loading, in
                            // opposite call order; offset and list stay unchanged.
                            view.initRefreshHandler();
                            view.showLoadComplete(isRefresh);

                        }
                    }
                });
    }

    /**
     * Forwards to the view's openVideoPlayer.
     */
    public void notifyItemRemoved(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        view.openVideoPlayer(position, recommendInfo);
    }
}
