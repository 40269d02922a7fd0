/*
 * Loads a page of recommended entries through GiftSender.send and hands it to the view, keeping
 * the latest page and a server-supplied cursor for the next request. refresh(true) resets the
 * cursor to the start, and refresh(false) continues from it. Item show and hide events reach the
 * view only while a page is held.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.model.base.GiftSender;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.NewestContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户推荐
 *
 */

public class RecommendPresenter2 {
    private GiftSender api;
    private NewestContract.NewestContractView view;
    private Context context;

    /**
     * Holds only the latest page, because it is cleared on every successful response.
     */
    private List<QueryRecommendListResponse.RecommendInfo> recommendList;
    /**
     * Cursor for the next request, taken from the server's next number.
     */
    private int offset = 0;

    public RecommendPresenter2(GiftSender api, NewestContract.NewestContractView view, Context context) {
        this.api = api;
        this.view = view;
        this.context = context;
        recommendList = new ArrayList<>();
    }


    private void loadRecommend(final boolean isRefresh) {
        // offset is the only argument that varies between calls; the other four are fixed.
        api.send(offset, 50, 3, 1, 320, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<QueryRecommendListResponse> response = ResponseParser.parseResponse(result, QueryRecommendListResponse.class);
                if (response.isSuccess()) {
                    // Cleared even when the new list is null, so the view then receives an empty
                    // list.
                    recommendList.clear();
                    if (response.getRspObject().getRecommendList() != null) {
                        int number = response.getRspObject().getNextNumber();
                        // A next number of -1 leaves offset unchanged, so the following
                        // non-refresh load repeats the same offset.
                        if (number != -1)
                            offset = number;
                        recommendList.addAll(response.getRspObject().getRecommendList());
                    }
                    view.showRecommendList(recommendList, isRefresh);
                } else {
                    view.showLoadComplete(isRefresh);
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                // On a transport failure the view is told loading finished and is shown the empty
                // view; a rejected response only ends loading.
                view.showLoadComplete(isRefresh);
                view.showEmptyView();
            }
        });
    }

    /**
     * true restarts from offset 0, and false keeps the cursor; the flag is passed on to the view
     * with the result.
     */
    public void refresh(boolean onRefresh) {
        if (onRefresh)
            this.offset = 0;
        loadRecommend(onRefresh);
    }


    /**
     * Forwarded only while a page is held, so events that arrive before any load succeeds are
     * dropped.
     */
    public void onItemShow(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        if (!recommendList.isEmpty())
            view.openLivePlayer(position, recommendInfo);
    }

    public void onItemHide(int position, QueryRecommendListResponse.RecommendInfo recommendInfo) {
        if (!recommendList.isEmpty())
            view.openVideoPlayer(position, recommendInfo);
    }

}
