/*
 * Wraps the live-room endpoints: streaming addresses, starting and ending a live session, likes,
 * shares, comments, entering or leaving a room, room and homepage lookups, and starting playback
 * of a recording. Most methods build one request bean and pass it with a path and the caller's
 * callback to the inherited exeRequestWithCookie; sendComment instead assembles a JSON string
 * itself, filling sender details from UserInfoManager.getUserInfo().
 */
package com.ksyun.android.ddlive.api.request;

import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.protocol.request.BeginLiveReq;
import com.ksyun.android.ddlive.bean.protocol.request.EndLiveReq;
import com.ksyun.android.ddlive.bean.protocol.request.QueryHomepageInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.QueryPlayUrlReq;
import com.ksyun.android.ddlive.bean.protocol.request.QueryRoomInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.STBeginVodReq;
import com.ksyun.android.ddlive.bean.protocol.request.STClickLikeReq;
import com.ksyun.android.ddlive.bean.protocol.request.STShareDoneReq;
import com.ksyun.android.ddlive.bean.protocol.request.SendCommentReq;
import com.ksyun.android.ddlive.bean.protocol.request.UserEnterOrQuitRoomReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomApi extends BaseModelApi {

    //获取指定房间的推流地址
    public void queryPushStreamAddr(int type, int roomId, ResultCallback resultCallback) {
        QueryPlayUrlReq req = new QueryPlayUrlReq(type, roomId);
        exeRequestWithCookie("/room/querypushstreamaddr", req, resultCallback);
    }

    public void endLive(int userId, ResultCallback resultCallback) {
        EndLiveReq req = new EndLiveReq(userId);
        exeRequestWithCookie("/room/endlive", req, resultCallback);
    }

    //给主播点赞
    public void clickLike(STClickLikeMsg clickLikeMsg, ResultCallback resultCallback) {
        STClickLikeReq req = new STClickLikeReq(clickLikeMsg);
        exeRequestWithCookie("/room/clicklike", req, resultCallback);
    }

    /**
     * The caller builds STShareDoneReq itself; it is forwarded unchanged.
     */
    public void shareDone(STShareDoneReq req, ResultCallback resultCallback) {
        exeRequestWithCookie("/room/sharedone", req, resultCallback);
    }

    //评论
    public void sendComment(String liveId, int roomId, int msgtype, ResultCallback resultCallback) {
        // The body is a hand-built JSONObject so that the serialized comment bean can sit nested
        // under CommentMsg beside a top-level CommentType, which repeats msgtype.
        JSONObject jsonObj = new JSONObject();
        UserInfo userInfo = UserInfoManager.getUserInfo();
        // Falls back to the literal text avatarUrl when the user has no avatar URL, e.g. a null or
        // empty string from getAvatarUrl.
        String photoUrl = "avatarUrl";
        if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            photoUrl = userInfo.getAvatarUrl();
        }
        try {
            // Sender id, level and name come from the current UserInfo; the trailing constants are
            // sent as given.
            SendCommentReq sendCommentReq = new SendCommentReq(roomId, userInfo.getUserId(), userInfo.getLevel(), liveId, photoUrl, userInfo.getUserName(), msgtype,
                    1, 1, 10, 2);
            // The bean goes through Gson to a string and back into a JSONObject so it nests as an
            // object rather than as a quoted string.
            jsonObj.put("CommentMsg", new JSONObject(GsonUtil.bean2Json(sendCommentReq)));
            jsonObj.put("CommentType", msgtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        exeRequestWithCookie("/room/sendcomment", jsonObj.toString(), resultCallback);
    }

    public void beginLive(String roomName, Boolean roomPass, long privilege, String discipline, String area, ResultCallback resultCallback) {
        BeginLiveReq req = new BeginLiveReq(roomName, roomPass, privilege, discipline, area);
        exeRequestWithCookie("/room/beginlive", req, resultCallback);
    }

    public void userEnterOrQuitRoom(boolean isEnter, int roomId, ResultCallback resultCallback) {
        // Entering is encoded as 1 and leaving as 2.
        UserEnterOrQuitRoomReq req = new UserEnterOrQuitRoomReq(roomId, isEnter ? 1 : 2);
        exeRequestWithCookie("/room/userenterorquitroom", req, resultCallback);
    }

    //查询房间信息
    public void queryRoomInfo(int roomId, ResultCallback resultCallback) {
        QueryRoomInfoReq req = new QueryRoomInfoReq(roomId);
        exeRequestWithCookie("/room/queryroominfo", req, resultCallback);
    }

    //查询房间拉流地址
    public void queryPullStreamAddr(int anchorUserId, ResultCallback resultCallback) {
        // Reuses QueryRoomInfoReq, but fills it with the anchor's user id instead of a room id.
        QueryRoomInfoReq req = new QueryRoomInfoReq(anchorUserId);
        exeRequestWithCookie("/room/querypullstreamaddr", req, resultCallback);
    }

    //查询用户主页信息
    public void queryHomepageInfo(int userId, ResultCallback resultCallback) {
        // Sends the same path and request bean as HomeMessageApi.queryHomepageInfo.
        QueryHomepageInfoReq req = new QueryHomepageInfoReq(userId);
        exeRequestWithCookie("/homepage/queryhomepageinfo", req, resultCallback);
    }

    // 开始点播
    public void  beginVod(int vodRoomId, ResultCallback resultCallback) {
        STBeginVodReq req = new STBeginVodReq(vodRoomId);
        exeRequestWithCookie("/vod/beginvod", req, resultCallback);
    }

}
