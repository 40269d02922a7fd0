/*
 * Loads pages of a user's fans or followed users through RelationApi and tells the view whether
 * more pages exist, using the server's next number as the cursor. setQueryParams must run before
 * refresh. listType 1 loads fans, 2 loads follows, and any other value, including the default 0,
 * loads nothing. Two methods also check a single relation and confirm one row.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 粉丝和关注页面的presenter
 *
 */

public class RelationListPresenter3 {

    /**
     * Relation type codes sent to the server; public and mutable.
     */
    public int fansType = 1;
    public int followType = 2;
    /**
     * Cursor for the next page; 0 means the first page.
     */
    public int nextNumber = 0;

    public int pageSize = 50;


    private Context context;
    private RelationApi relationApi;
    private RelationContract.RelationListView view;
    private List<RelationLisResponse.AnchorRelationUserInfo> relationUsers;

    /**
     * Passed back to the view with each result so it can tell a next-page load from a fresh one.
     */
    private boolean loadMore = false;

    private int listType;
    private int userId;


    public RelationListPresenter3(RelationApi api, RelationContract.RelationListView view, Context context) {
        this.relationApi = api;
        this.view = view;
        this.context = context;
        this.relationUsers = new ArrayList<>();
    }

    public void setQueryParams(int listType, int userId) {
        this.listType = listType;
        this.userId = userId;
    }

    /**
     * true keeps the cursor and loads the next page, clearing hasMore until the response sets it
     * again. false resets to page 0. Example: refresh(false) requests from 0; the server returns
     * 50, so nextNumber becomes 50 and hasMore true; refresh(true) then requests from 50.
     */
    public void refresh(boolean onRefresh) {
        this.loadMore = onRefresh;
        if (!loadMore)
            this.nextNumber = 0;
        else
            view.setHasMore(false);
        if (listType == 1)
            loadFans();
        else if (listType == 2) loadFollows();
    }

    /**
     * 获取粉丝数列表
     */
    public void loadFans() {
        view.showRefreshing();
        // Sends the user id, fansType, the cursor and pageSize.
        relationApi.queryRelationUserList( userId,fansType,nextNumber, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<RelationLisResponse> response = ResponseParser.parseResponse(result, RelationLisResponse.class);
                // hideRefreshing runs before the success check; the rejection branch calls it a
                // second time.
                view.hideRefreshing();
                if (response.isSuccess()) {
                    // Only the current page is kept; the loadMore flag lets the view combine
                    // pages.
                    relationUsers.clear();
                    if (response.getRspObject().getRelationUserList() != null) {
                        relationUsers.addAll(response.getRspObject().getRelationUserList());
                        int number = response.getRspObject().getNextNumber();
                        // -1 means there are no further pages; nextNumber keeps its last value.
                        if (number == -1)
                            view.setHasMore(false);
                        else {
                            nextNumber = number;
                            view.setHasMore(true);
                        }
                    }
                    view.showRelations(relationUsers, loadMore);
                } else {
                    // Both rejection and failure set hasMore true and then show the empty view.
                    view.setHasMore(true);
                    view.showEmpty();
                    view.hideRefreshing();
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                // Status code -1 is treated as having no network and adds a toast; any other
                // failure behaves the same without the toast.
                if (error.getStatusCode() == -1) {
                    view.setHasMore(true);
                    view.showToast(context.getString(R.string.app_not_have_network));
                    view.hideRefreshing();
                    view.showEmpty();
                } else {
                    view.setHasMore(true);
                    view.hideRefreshing();
                    view.showEmpty();
                }
            }
        });
    }

    /**
     * 获取关注数列表
     */
    public void loadFollows() {
        view.showRefreshing();
        // The same flow as loadFans, differing only in sending followType.
        relationApi.queryRelationUserList( userId,followType,nextNumber, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<RelationLisResponse> response = ResponseParser.parseResponse(result, RelationLisResponse.class);
                view.hideRefreshing();
                if (response.isSuccess()) {
                    relationUsers.clear();
                    if (response.getRspObject().getRelationUserList() != null) {
                        relationUsers.addAll(response.getRspObject().getRelationUserList());
                        int number = response.getRspObject().getNextNumber();
                        if (number == -1)
                            view.setHasMore(false);
                        else {
                            nextNumber = number;
                            view.setHasMore(true);
                        }
                    }
                    view.showRelations(relationUsers, loadMore);
                } else {
                    view.setHasMore(true);
                    view.showEmpty();
                    view.hideRefreshing();
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                if (error.getStatusCode() == -1) {
                    view.setHasMore(true);
                    view.showToast(context.getString(R.string.app_not_have_network));
                    view.hideRefreshing();
                    view.showEmpty();
                } else {
                    view.setHasMore(true);
                    view.hideRefreshing();
                    view.showEmpty();
                }
            }
        });
    }

    public void checkFollowed(int anchorId, final int position) {
        // The first argument is the literal 1. confirmRelation runs only when the response
        // succeeds and its result is true; failures that are not status -1 are silent.
        relationApi.isRelated(1,anchorId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<IsRelatedResponse> response = ResponseParser.parseResponse(result, IsRelatedResponse.class);
                if (response.isSuccess() && response.getRspObject().isResult())
                    view.confirmRelation(position);
            }

            @Override
            public void onFailure(HttpResult error) {
                if (error.getStatusCode() == -1)
                    view.showToast(context.getString(R.string.app_not_have_network));
            }
        });
    }

    public void checkFans(int anchorId, final int position) {
        // Sends the same request as checkFollowed, with type 1 and the same anchorId, so both
        // methods report the same check.
        relationApi.isRelated(1,anchorId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<IsRelatedResponse> response = ResponseParser.parseResponse(result, IsRelatedResponse.class);
                if (response.isSuccess() && response.getRspObject().isResult())
                    view.confirmRelation(position);
            }

            @Override
            public void onFailure(HttpResult error) {
                if (error.getStatusCode() == -1)
                    view.showToast(context.getString(R.string.app_not_have_network));
            }
        });
    }


}
