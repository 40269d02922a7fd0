/*
 * Groups the callback contracts of the live player page into nested interfaces. There is a message
 * handler for room messages and view callbacks for list, header and loading updates. A room state
 * listener covers room info, player and network events. A window host, an empty marker, a mode
 * switch and a playback control complete the set. Only signatures are declared here, so these
 * declarations fix no call order or threading.
 */
package com.ksyun.android.ddlive.ui.liveplayer.callback;

import android.view.View;
import android.view.Window;

import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;
import com.ksyun.android.ddlive.bean.message.STLiveStateMsg;
import com.ksyun.android.ddlive.bean.message.STOutRoomMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.message.STRoomBroadCastMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.message.STRoomManagerMsg;
import com.ksyun.android.ddlive.bean.message.STRoomUserLevelupMsg;
import com.ksyun.android.ddlive.bean.message.STShareRoomMsg;
import com.ksyun.android.ddlive.bean.push.STSystemMsg;
import com.ksyun.android.ddlive.bean.message.STUserCommentForbiddenMsg;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STBeginVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.f.error.HttpResult;

import java.util.List;

/**
 * 直播播放页面相关的回调接口
 */
public interface LivePlayerCallbacks {


    /**
     * Receives room events, one method per message type; several also get the room id the message
     * belongs to, and a comment arrives with an int mode beside it.
     */
    public interface MessageHandler {

        public void onTimerTick(int second);

        public void onLikeReceived(STClickLikeMsg msg);

        public void onCommentReceived(STCommentMsg comment, int mode);

        public void onGiftMessage(STGiftMsg msg);

        public void onUserLeft(STOutRoomMsg msg);

        public void onPopularityChanged(int count);

        public void onRelationChanged(STRelationMsg msg, int roomId);

        public void onBroadcastReceived(STRoomBroadCastMsg msg, int roomId);

        public void onRoomShared(STShareRoomMsg msg, int roomId);

        /**
         * Unlike the event methods around it, this one is a command that turns input on or off.
         */
        public void setInputEnabled(boolean enabled);

        public void onUserEnterOrLeave(STRoomInOutMsg msg, int roomId);

        public void onUserEnterOrQuitRoom(UserEnterOrQuitRoomRsp msg);

        public void showGiftAnimation(GiftItem item);

        public void onManagerChanged(STRoomManagerMsg msg);

        public void onUserLevelUp(STRoomUserLevelupMsg msg, int roomId);

        public void onSystemMessage(STSystemMsg msg, int type);

        public void onCommentForbidden(STUserCommentForbiddenMsg msg, int roomId);

        public void onTextMessage(String text);

        /**
         * The last four members carry no arguments, so they can only signal a state change on the
         * page.
         */
        public void onReset();

        public void onClear();

        public void onHide();

        public void onFinish();

    }

    /**
     * Callbacks that update the page's views: paging, rank, loading and refresh indicators,
     * audience count, anchor level, the header view and the loaded room user list.
     */
    public interface ViewCallbacks {

        public void onPageSelected(int state);

        public void onRankChanged(int rank);

        public void onAnchorLevelChanged(STAnchorManLevelMsg msg, int roomId);

        public void onRefreshComplete();

        public void setLoading(boolean loading);

        public void onAudienceCountChanged(STAudienceNumMsg msg, int roomId);

        public void setRefreshing(boolean refresh);

        public void onShow();

        public void onVodStarted(STBeginVodRsp msg, int liveFlag);

        public void onRoomInOut(STRoomInOutMsg msg, int roomId);

        /**
         * Gets the view to fill together with the home page response and whether the current user
         * already follows.
         */
        public void onHomePageInfoLoaded(View view, HomePageInfoResponse response, boolean hasFollowed);

        /**
         * The only member of this interface that returns a value; it hands the header view back to
         * the caller.
         */
        public View getHeaderView();

        public void onUserEnterOrQuit(UserEnterOrQuitRoomRsp msg);

        public void onRoomUsersLoaded(List<RoomUserInfo> roomUsers);
    }

    /**
     * Reports room and player state: title, room info with a user id, follow state, live state,
     * start, stop, buffering and reconnect, network changes, and failures given as an error code,
     * a code with a message, or an HTTP result.
     */
    public interface RoomStateListener {
        public void onTitleChanged(String title);

        public void onRoomInfoLoaded(STQueryRoomInfoRsp roomInfo, int userId);

        public void setFollowState(boolean followed);

        public void onLiveStateChanged(STLiveStateMsg msg);

        public void onErrorCode(int errorCode);

        public void onNetworkChanged(int networkState);

        public void onPlayStart();

        public void onBufferingStart();

        public void onBufferingEnd();

        public void onReconnect();

        public void onLiveEnded(EndLiveResponse data);

        public void onPlayStop();

        public void onRequestFailed(HttpResult reason);

        public void onAnnouncementChanged(String announce);

        public void setMuted(boolean muted);

        public void onErrorWithMessage(int errorCode, String message);

        public void onPlayerState(int state);

    }

    /**
     * Gives access to the Android Window and announces attach and detach.
     */
    public interface WindowHost {

        public Window getWindow();

        public void onAttached();

        public void onDetached();
    }

    /**
     * Declares no methods, so a class can implement it without adding any code.
     */
    public interface Marker {
    }

    /**
     * Exposes a mode as an int and a switch to enable or disable.
     */
    public interface SwitchState {
        int getMode();

        void setEnabled(boolean enabled);
    }

    /**
     * Media playback contract; seekTo takes a long position, while the current position and the
     * duration come back as int.
     */
    public interface PlaybackControl {
        void play();

        void pause();

        boolean isPlaying();

        void seekTo(long pos);

        int getCurrentPosition();

        int getDuration();
    }
}
