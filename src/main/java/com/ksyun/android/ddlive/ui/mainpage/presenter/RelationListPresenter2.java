/*
 * Loads the current user's typeConcerned relation list, applies each user's push reminder setting
 * from PushMsgConfigCache, and hands the result to the view. It also sends the user's two push
 * notification flags to the server. The user id is read once at construction, and loadRelations
 * reads the public offset and pageSize fields on each call, so callers page by changing them
 * first. Reminder toggles only change the local cache; the server-side flags go through the two
 * upload methods, whose results are only logged.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RelationListPresenter2 {

    private final AccountApi pushApi;
    /**
     * Relation type codes for queryRelationUserList; loadRelations only ever passes typeConcerned.
     */
    public int typeConcerned = 1;
    public int typeFans = 2;
    private RelationApi relationApi;
    private RelationView.RelationListView view;
    private Context context;
    private int userId;
    public int offset = 0;
    public int pageSize = 50;
    private List<RelationLisResponse.AnchorRelationUserInfo> relationList;

    public RelationListPresenter2(RelationApi relationApi,
                                  AccountApi pushApi,
                                  final RelationView.RelationListView view,
                                  final Context context) {
        this.relationApi = relationApi;
        this.pushApi = pushApi;
        this.view = view;
        this.context = context;
        // Read once here, so a later change of signed-in user is not seen by this presenter.
        userId = UserInfoManager.getUserInfo().getUserId();
        relationList = new ArrayList<>();
    }

    private List<RelationLisResponse.AnchorRelationUserInfo> filterRelationUsers(List<RelationLisResponse.AnchorRelationUserInfo> userLists) {
        // Runs the server list through PushMsgConfigCache.applyRemindSettings and returns that
        // result unchanged.
        List<RelationLisResponse.AnchorRelationUserInfo> result = PushMsgConfigCache.applyRemindSettings(userLists);
        return result;
    }

    public void loadRelations() {
        relationApi.queryRelationUserList( userId,typeConcerned, offset, pageSize, new ResultCallback() {
            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                // A network failure hides both list views, while an unsuccessful response below
                // hides only the following one.
                view.hideList();
                view.hideListWhenFollowing();
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<RelationLisResponse> parseResponse = ResponseParser.parseResponse(response, RelationLisResponse.class);
                if (parseResponse.isSuccess()) {
                    // Cleared before adding, so each successful load replaces the previous
                    // contents instead of appending a page.
                    relationList.clear();
                    if (parseResponse.getRspObject().getRelationUserList() != null) {
                        // A null user list skips filtering and leaves relationList empty.
                        List<RelationLisResponse.AnchorRelationUserInfo> userList = filterRelationUsers(parseResponse.getRspObject().getRelationUserList());
                        relationList.addAll(userList);
                    }

                    // An empty result hides the following list and a non-empty one calls
                    // showLoading; either way showAnchors then gets the list, even when it is
                    // empty.
                    if (relationList.size() <= 0) {
                        view.hideListWhenFollowing();
                    } else {
                        view.showLoading();
                    }
                    view.showAnchors(relationList);
                } else {
                    view.hideListWhenFollowing();
                }
            }
        });
    }

    public void updateFollowState(final int position, final int targetUserId, boolean attrSet) {
        // False turns reminders off for targetUserId in the local cache and true turns them on;
        // nothing is sent to the server here.
        if (!attrSet) {
            PushMsgConfigCache.disableRemind(targetUserId);
        } else {
            PushMsgConfigCache.enableRemind(targetUserId);
        }
    }

    public void showLoading(boolean showLoading) {
        if (showLoading) {
            view.showLoading();
        } else {
            view.hideLoading();
        }
    }

    public void uploadConcernPushConfig(boolean flag) {
        // The second argument 0 selects the flag the log lines call PUSH_TYPE_WHEN_CONCERNED. The
        // outcome is only logged, with no retry or view update.
        AccountApi.setUserAttrFlag(flag, 0, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // Parsed with no body class because only the success flag is read.
                BaseResponse parseResponse = ResponseParser.parseResponse(object, null);
                if (parseResponse.isSuccess()) {
                    LogUtil.d("LogUtil", "doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_CONCERNED success");
                } else {
                    LogUtil.d("LogUtil", "doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_CONCERNED failure");
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                LogUtil.d("LogUtil", "doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_CONCERNED failure");
            }
        });
    }

    public void uploadStartLivePushConfig(boolean flag) {
        // Same call with 1, the flag the log lines call PUSH_TYPE_WHEN_START_LIVE; failures are
        // again only logged.
        AccountApi.setUserAttrFlag(flag, 1, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                BaseResponse parseResponse = ResponseParser.parseResponse(object, null);
                if (parseResponse.isSuccess()) {
                    LogUtil.d("LogUtil", "doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_START_LIVE success");
                } else {
                    LogUtil.d("LogUtil", "doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_START_LIVE failure");
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                LogUtil.d("LogUtil", "doUploadUserPushNotifyConfigAction PUSH_TYPE_WHEN_START_LIVE failure");
            }
        });
    }
}
