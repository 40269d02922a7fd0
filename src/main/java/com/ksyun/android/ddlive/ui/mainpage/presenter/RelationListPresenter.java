/*
 * Loads pages of users for one user (contributions, follows or fans) and pushes each page to the
 * relation view; it also follows or unfollows a user from that list. setQueryParams chooses the
 * list type and user, and refresh then dispatches to one of three loaders. The loaders share the
 * nextNumber cursor, the refreshing flag and one relationList buffer, and each one replaces the
 * buffer with the newest page, updates hasMore and hides the spinner. A confirmed follow or
 * unfollow shows a message and calls refresh(false), which restarts from the first page.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.util.Log;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationContract;
import com.ksyun.android.ddlive.api.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RelationListPresenter {

    private RelationContract.RelationView view;
    private RelationApi relationManager;
    /**
     * relationTypeFollow is sent by loadFollowList and relationTypeFans by loadFansList as the
     * relation type.
     */
    public int relationTypeFollow = 1;
    public int relationTypeFans = 2;
    private int userId;
    /**
     * Paging cursor sent with every query. It starts at 0 and is replaced by the server's next
     * number after each page, but it is left unchanged when the server returns -1.
     */
    public int nextNumber = 0;
    public int pageSize = 50;
    private Context context;
    /**
     * Reused buffer that holds only the most recently loaded page, because every successful
     * response clears it before adding the new rows.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> relationList;
    /**
     * 0 selects contributions, 1 follows and 2 fans; any other value makes refresh show the
     * spinner but start no request.
     */
    private int listType;
    private boolean refreshing = false;

    public RelationListPresenter(RelationApi relationManager, RelationContract.RelationView view, Context context){
        this.context = context;
        this.relationManager = relationManager;
        this.view = view;
        relationList = new ArrayList<RelationLisResponse.AnchorRelationUserInfo>();
    }

    /**
     * Call this before refresh or a loader, since userId and listType otherwise stay 0, which
     * loads the contribution list for user 0.
     */
    public void setQueryParams(int listType, int userId){
        this.userId = userId;
        this.listType = listType;
    }

    /**
     * With userRefresh false, the cursor resets to 0 and the first page is fetched; with true, the
     * current cursor is kept and hasMore is cleared until the response sets it again. For example,
     * after a page that returned next number 50, refresh(true) requests from 50 while
     * refresh(false) requests from 0. The flag is stored so the callbacks can pass it to
     * onDataLoaded.
     */
    public void refresh(boolean userRefresh){
        refreshing = userRefresh;
        if(!refreshing){
            nextNumber = 0;
        }else{
            view.setHasMore(false);
        }
        view.showRefreshing();
        if(listType == 0){
            loadContributionList();
        }else if(listType == 1) {
            loadFollowList();
        }else if(listType == 2){
            loadFansList();
        }
    }

    public void loadFollowList(){
        // On a successful reply with a list, a next number of -1 marks the last page; any other
        // value becomes the cursor for the next request. A null list shows the empty view instead
        // of calling onDataLoaded. An unsuccessful reply or a transport failure sets hasMore true
        // and shows the empty view.
        relationManager.queryRelationUserList( userId,relationTypeFollow, nextNumber, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideRefreshing();
                BaseResponse<RelationLisResponse> resp= ResponseParser.parseResponse(jsonObject, RelationLisResponse.class);
                if(resp.isSuccess()){
                    relationList.clear();
                    if(resp.getRspObject().getRelationUserList() != null){
                        Log.e("ListSize---->", String.valueOf(resp.getRspObject().getRelationUserList().size()));
                        relationList.addAll(resp.getRspObject().getRelationUserList());
                        int tNextNumber = resp.getRspObject().getNextNumber();
                        if(tNextNumber == -1){
                            view.setHasMore(false);
                        }else{
                            nextNumber = tNextNumber;
                            view.setHasMore(true);
                        }
                        view.onDataLoaded(relationList, refreshing);
                    }else{
                        Log.e("ListSize---->","null");
                        view.showEmptyView();
                    }

                }else{
                    view.setHasMore(true);
                    view.showEmptyView();
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                view.setHasMore(true);
                view.hideRefreshing();
                view.showEmptyView();
            }
        });
    }

    public void loadFansList(){
        // Same flow as loadFollowList, except that a null user list skips the cursor update but
        // still calls onDataLoaded with the now empty buffer instead of showing the empty view.
        relationManager.queryRelationUserList( userId,relationTypeFans, nextNumber, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideRefreshing();
                BaseResponse<RelationLisResponse> resp= ResponseParser.parseResponse(jsonObject, RelationLisResponse.class);
                if(resp.isSuccess()){
                    relationList.clear();
                    if(resp.getRspObject().getRelationUserList() != null){
                        relationList.addAll(resp.getRspObject().getRelationUserList());
                        int tNextNumber = resp.getRspObject().getNextNumber();
                        if(tNextNumber == -1){
                            view.setHasMore(false);
                        }else{
                            nextNumber = tNextNumber;
                            view.setHasMore(true);
                        }
                    }
                    view.onDataLoaded(relationList, refreshing);
                }else{
                    view.setHasMore(true);
                    view.showEmptyView();
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                view.setHasMore(true);
                view.hideRefreshing();
                view.showEmptyView();
            }
        });
    }

    public void loadContributionList(){
        // Reads getContributionList instead of the user list, with the same cursor, hasMore and
        // empty-view handling as loadFollowList.
        relationManager.queryContributionList(userId, 2, nextNumber, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideRefreshing();
                BaseResponse<RelationLisResponse> resp= ResponseParser.parseResponse(jsonObject, RelationLisResponse.class);
                if(resp.isSuccess()){
                    relationList.clear();
                    if(resp.getRspObject().getContributionList() != null) {
                        relationList.addAll(resp.getRspObject().getContributionList());
                        int tNextNumber = resp.getRspObject().getNextNumber();
                        if (tNextNumber == -1) {
                            view.setHasMore(false);
                        } else {
                            nextNumber = tNextNumber;
                            view.setHasMore(true);
                        }
                        view.onDataLoaded(relationList, refreshing);
                    }else{
                        view.showEmptyView();
                    }
                }else{
                    view.setHasMore(true);
                    view.showEmptyView();
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                view.setHasMore(true);
                view.hideRefreshing();
                view.showEmptyView();
            }
        });
    }

    public void follow(int userId){
        relationManager.createRelation(1, userId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<IsRelatedResponse> resp= ResponseParser.parseResponse(jsonObject, IsRelatedResponse.class);
                if(resp.isSuccess()){
                    // Only a successful reply whose result flag is true shows the message and
                    // reloads from the first page; anything else, including a transport failure,
                    // changes nothing.
                    if(resp.getRspObject().isResult()){
                        view.showMessage(context.getResources().getString(R.string.follow_success_text));
                        refresh(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {

            }
        });
    }

    public void cancelFollow(final int targetUserId){
        relationManager.deleteRelation(1, targetUserId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<IsRelatedResponse> resp= ResponseParser.parseResponse(jsonObject, IsRelatedResponse.class);
                if(resp.isSuccess()){
                    if(resp.getRspObject().isResult()){
                        view.showMessage(context.getResources().getString(R.string.cancel_follow_success_text));
                        refresh(false);
                    }
                    // Runs for any successful reply, even when the result flag is false, so the
                    // remind setting for this user is enabled whenever the server accepts the
                    // request.
                    PushMsgConfigCache.enableRemind(targetUserId);
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {

            }
        });
    }
}
