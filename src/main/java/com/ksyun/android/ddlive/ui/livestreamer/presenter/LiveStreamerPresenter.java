/*
 * Drives the live-over screen through LiveOverContract.LiveOverView: it can leave the room, follow
 * or unfollow a user, and close the screen. Each network call goes through RoomApi or RelationApi
 * with a ResultCallback, parses the JSON with ResponseParser, and changes the view only when the
 * parsed response reports success. Follow and unfollow show a loading indicator first and hide it
 * in both the success and failure callbacks.
 */
package com.ksyun.android.ddlive.ui.livestreamer.presenter;

import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveOverContract;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

public class LiveStreamerPresenter {
    private final LiveOverContract.LiveOverView view;
    private RelationApi followService;
    private final RoomApi roomService;
    /**
     * Null when the one-argument constructor is used.
     */
    private EndLiveResponse endLiveInfo;

    public LiveStreamerPresenter(LiveOverContract.LiveOverView view) {
        this.view = view;
        followService = new RelationApi();
        roomService = new RoomApi();
    }

    /**
     * Pushes viewer count and charm value to the view at once, so endLiveInfo must not be null.
     */
    public LiveStreamerPresenter(LiveOverContract.LiveOverView view, EndLiveResponse endLiveInfo) {
        this.view = view;
        this.endLiveInfo = endLiveInfo;
        followService = new RelationApi();
        view.setViewerNum(endLiveInfo.getViewerNum());
        view.setCharmValue(endLiveInfo.getCharmValue());
        roomService = new RoomApi();
    }

    public void showStartState() {

        view.close();
    }

    /**
     * 离开房间
     */
    public void joinRoom(final int roomId) {

        // false selects leaving; the chat room is quit only after the server reports success, and
        // the chat callback's result is ignored.
        roomService.userEnterOrQuitRoom(false, roomId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                BaseResponse res = ResponseParser.parseResponse(object, UserEnterOrQuitRoomRsp.class);
                if (res.isSuccess()) {
                    UserEnterOrQuitRoomRsp joinRoomInfo = (UserEnterOrQuitRoomRsp) res.getRspObject();
                    ChatManager.quitChatRoom2(roomId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }

            }

            // A failed request is ignored, so the chat room is not quit.
            @Override
            public void onFailure(HttpResult error) {

            }
        });

        // Runs right after the request is sent, so the view closes without waiting for either
        // callback.
        showStartState();
    }

    public void followUser(int targetUserId) {
        view.showLoading();
        // The view is marked followed only when the response parses as success and its result is
        // true; any other answer just hides the loader.
        followService.createRelation(1, targetUserId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                view.hideLoading();
                BaseResponse baseResponse = ResponseParser.parseResponse(object, IsRelatedResponse.class);
                if(baseResponse.isSuccess()) {
                    boolean result = ((IsRelatedResponse)baseResponse.getRspObject()).isResult();
                    if(result == true) {
                        view.setRelated(true);
                        view.showMessage("关注成功");
                    }
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                view.hideLoading();
            }
        });
    }

    public void unfollowUser(int targetUserId) {
        view.showLoading();
        // Mirrors followUser with deleteRelation; a true result clears the related flag and shows
        // a confirmation.
        followService.deleteRelation(1, targetUserId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                view.hideLoading();
                BaseResponse baseResponse = ResponseParser.parseResponse(object, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    boolean result = ((IsRelatedResponse) baseResponse.getRspObject()).isResult();
                    if (result == true) {
                        view.setRelated(false);
                        view.showMessage("已取消关注");
                    }
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                view.hideLoading();
            }
        });
    }
}
