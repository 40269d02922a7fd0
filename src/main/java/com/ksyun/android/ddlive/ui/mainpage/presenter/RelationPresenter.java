/*
 * Loads paged relation user lists for a tab of the relation view and follows or unfollows users.
 * refresh sets the paging mode, the tab's relation type and the offset, then loadRelationList
 * requests a page of 50 and stores the server's next number as the new offset. Through setHasMore
 * the view learns whether more pages exist, and through showRelations it gets the current page.
 * showEmptyView is called when a load fails or brings no list. Follow and unfollow results reach
 * the view as messages and list positions.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RelationPresenter {
    private final RelationContract.RelationView view;
    private RelationApi requestClient;
    /**
     * Relation type sent with each load; it starts at 2 and is replaced by refresh with the
     * current tab type.
     */
    public int relationType;
    /**
     * Start of the next page. A non-load-more refresh resets it to 0, and only a successful
     * response advances it.
     */
    private int offset = 0;
    private int sourceType = 1;
    private int pageSize = 50;
    /**
     * Kept from the last refresh call and passed to showRelations with each page.
     */
    private boolean isLoadMore = false;
    private List<RelationLisResponse.AnchorRelationUserInfo> relationList;
    private Context context;

    public RelationPresenter(RelationContract.RelationView view, Context context) {
        this.relationType = 2;
        this.view = view;
        this.requestClient = new RelationApi();
        this.relationList = new ArrayList<>();
        this.context = context;
    }

    /**
     * Forwards the position to the view's openUserInfo; paging state is untouched.
     */
    public void onTabSelected(int position) {
        view.openUserInfo(position);
    }

    /**
     * mode is passed to the request unchanged, along with relationType, offset and pageSize.
     */
    private void loadRelationList(int mode) {
        requestClient.queryRelationUserList(
                mode,relationType,
                offset, pageSize, new ResultCallback() {
                    @Override
                    public void onFailure(HttpResult result) {
                        // A failure sets has-more back to true, undoing the false that a load-more
                        // refresh set.
                        view.setHasMore(true);
                        view.hideRefreshing();
                        view.showEmptyView();
                    }

                    @Override
                    public void onSuccess(JSONObject rspObject) {
                        view.hideRefreshing();
                        BaseResponse<RelationLisResponse> baseResponse = ResponseParser.parseResponse(rspObject, RelationLisResponse.class);
                        if (baseResponse.isSuccess()) {
                            // The list is cleared on every successful response, so it only ever
                            // holds the latest page. A null page list leads to the empty view.
                            relationList.clear();
                            if ((baseResponse.getRspObject()).getRelationUserList() != null) {
                                relationList.addAll((baseResponse.getRspObject()).getRelationUserList());
                                // Example: refresh(false, ...) loads offset 0, and a next number
                                // of 50 sets offset to 50 and has-more to true. refresh(true, ...)
                                // then asks for offset 50, and a next number of -1 sets has-more
                                // to false and leaves offset at 50.
                                int nextNumber = (baseResponse.getRspObject()).getNextNumber();
                                if (nextNumber == -1) {
                                    view.setHasMore(false);
                                } else {
                                    offset = nextNumber;
                                    view.setHasMore(true);
                                }
                                view.showRelations(relationList, isLoadMore);
                            } else {
                                view.showEmptyView();
                            }

                        } else {
                            // An unsuccessful response shows the empty view without touching
                            // has-more, so after a load-more it stays false.
                            view.showEmptyView();
                        }
                    }
                });
    }


    /**
     * Removes the follow with sourceType 1. A successful response whose result is false shows
     * nothing, but the push remind setting for openId is re-enabled on any successful response. A
     * network failure uses the invalid-network text.
     */
    private void sendCancelFollow(final int openId, final int position) {
        requestClient.deleteRelation(sourceType, openId, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                view.showMessage(context.getResources().getString(R.string.anchor_authority_presenter_invalid_network));
            }

            @Override
            public void onSuccess(JSONObject rspObject) {
                BaseResponse<IsRelatedResponse> baseResponse = ResponseParser.parseResponse(rspObject, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    if (baseResponse.getRspObject().isResult()) {
                        view.showMessage(context.getResources().getString(R.string.cancel_follow_success_text));
                        view.onRelationCancelled(position);
                    }
                    PushMsgConfigCache.enableRemind(openId);
                } else {
                    view.showMessage(context.getResources().getString(R.string.cancel_follow_fail_text));
                }

            }
        });


    }


    /**
     * Mirrors sendCancelFollow for adding a follow, but does not touch push settings.
     */
    private void sendFollow(final int openId, final int position) {
        requestClient.createRelation(sourceType, openId, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                view.showMessage(context.getResources().getString(R.string.anchor_authority_presenter_invalid_network));

            }

            @Override
            public void onSuccess(JSONObject rspObject) {

                BaseResponse<IsRelatedResponse> baseResponse = ResponseParser.parseResponse(rspObject, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    if (baseResponse.getRspObject().isResult()) {
                        view.showMessage(context.getResources().getString(R.string.follow_success_text));
                        view.onRelationAdded(position);
                    }
                } else {
                    view.showMessage(context.getResources().getString(R.string.follow_fail_text));
                }
            }
        });
    }

    public void cancelFollow(int openId, int position) {
        sendCancelFollow(openId, position);
    }

    public void follow(int openId, int position) {
        sendFollow(openId, position);
    }

    /**
     * A load-more keeps the offset and reports has-more as false until the response sets it again;
     * a fresh load resets the offset to 0. relationType is set before the request so that the load
     * uses the tab passed in.
     */
    public void refresh(boolean isLoadMore, int mode, int currentTabType) {
        this.isLoadMore = isLoadMore;
        if (!this.isLoadMore) {
            offset = 0;
        } else {
            view.setHasMore(false);
        }
        view.showRefreshing();
        this.relationType = currentTabType;
        loadRelationList(mode);
    }
}
