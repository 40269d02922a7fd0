/*
 * Runs the viewer side of a live room. onCreate reads the room and anchor extras from the
 * launching intent, finds the top, medium and bottom fragments, builds a CharmPanel that receives
 * most server room messages, and attaches a PlayerPresenter to the texture view. Playback starts
 * in onAttached with the intent's stream URL, or waits in joinRoomPending until
 * onAnnouncementChanged supplies one. Player callbacks switch the cover, the pause overlay and the
 * live-over button through the shared flags playerError and liveStarted. Events that arrive while
 * the app is hidden set endLivePending or reconnectPending, and onResume acts on them.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.bean.message.STEndLiveMsg;
import com.ksyun.android.ddlive.bean.message.STGainNumMsg;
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
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomInfoRsp;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.player.listener.PlayerEventListener;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.CharmPanel;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.DanmakuPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.PlayerPresenter;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveOverActivity;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.ui.widget.SingleTapListener;
import com.ksyun.android.ddlive.ui.widget.UIDraggerLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.ConnectionUtil;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.media.player.KSYMediaMeta;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One object receives player events, window-host calls, room-state changes and single taps, and
 * all of them share the fields below, so the order in which callbacks arrive decides what the
 * screen shows.
 */
public class LivePlayerActivity extends BaseRoomActivity implements PlayerEventListener,
        LivePlayerCallbacks.WindowHost, LivePlayerCallbacks.RoomStateListener, SingleTapListener {

    /**
     * isTopActivity checks whether the top task's class name contains this simple class name, and
     * the analytics page calls use it as the page name, so renaming the class changes both.
     */
    private final static String TAG = LivePlayerActivity.class.getSimpleName();

    /**
     * Created in initPlayer. The lifecycle methods and the player callbacks below call it
     * directly, so initPlayer must have run before any of them.
     */
    private PlayerPresenter mediaPresenter;
    private LivePlayerTopFragment topFragment;
    private LivePlayerMediumFragment mediumFragment;
    private RoomApi roomSessionData;
    private UIDraggerLayout dragLayout;
    private ImageView liveOverButton;
    private RelativeLayout rootLayout;
    private RelativeLayout anchorPauseLayout;
    private TextView dateText;
    private TextView ddidText;
    private ImageView backgroundView;
    private LinearLayout ddidLayout;
    /**
     * Set by onNetworkChanged, which stores true only for state 1. It is forwarded to
     * LiveOverActivity as KEY_IS_RELATED.
     */
    private boolean isRelated;
    /**
     * Holds whatever value onPlayerState last delivered. It is forwarded as KEY_LIVE_ID when the
     * live ends.
     */
    private int liveId;

    // 从别的Activity传过来的数据
    private Bundle intentExtras;
    private int roomId;
    /**
     * When this is non-empty, onAttached plays it at once. When it is null or empty, playback
     * waits for the URL passed to onAnnouncementChanged.
     */
    private String pushStreamUrl;
    public String anchorUrl;
    public int roomUserNum;
    private int anchorOpenId;
    private String anchorName;
    public String thumbnailUrl;
    private int anchorSex;
    private int anchorLevel;
    private String anchorInfo;

    // 直播结束
    private EndLiveResponse endLiveResponse;
    private int pendingCount = 0;
    private int pendingFlag = 0;
    /**
     * Set by onLiveEnded when this screen is not in front. onResume then calls jumpToLiveOver once
     * the screen is visible again.
     */
    private volatile boolean endLivePending = false;
    /**
     * Set by onShowNetworkConnectUI while the app is in the background. onResume then runs
     * joinRoom and clears the flag.
     */
    private volatile boolean reconnectPending = false;
    /**
     * True while a stream URL is still awaited. onAnnouncementChanged plays its argument only
     * while this is true, then clears it.
     */
    private boolean joinRoomPending = false;
    /**
     * Taken at the start of onCreate. Every timing log prints milliseconds since this point; for
     * example, a first frame logged as 850 arrived 850 ms after creation began.
     */
    private long startTime;
    /**
     * False while the date bar is slid up by onDateUpward. setFollowState adds a heart only while
     * this is true.
     */
    private boolean heartsEnabled = true;
    /**
     * Set by onPlayerError and cleared by the first video frame. Together with liveStarted, it
     * decides whether the pause overlay is shown.
     */
    private boolean playerError = false;
    /**
     * Becomes true on the first setMuted call and is never reset in this class. The pause overlay
     * needs it in addition to playerError.
     */
    private boolean liveStarted;

    @Override
    public void onErrorCode(int statusCode) {

    }

    @Override
    protected void onAnchorManLevelMsg(STAnchorManLevelMsg stAnchorManLevelMsg, int statusCode) {
        charmPanel.onAnchorManLevel(stAnchorManLevelMsg,statusCode);
    }

    @Override
    protected void onAudienceNumMsg(STAudienceNumMsg stAudienceNumMsg, int statusCode) {
        charmPanel.onAudienceNum(stAudienceNumMsg,statusCode);
    }

    @Override
    protected void onCommentMsg(STCommentMsg stCommentMsg, int statusCode) {
        super.onCommentMsg(stCommentMsg, statusCode);
        // A comment whose present type is 2 gets only the base-class handling. Any other type, for
        // example 1, also goes to charmPanel.
        if (stCommentMsg.getPresentType()!=2){
            charmPanel.onComment(stCommentMsg,statusCode);
        }
    }

    @Override
    protected void onEndLiveMsg(STEndLiveMsg stEndLiveMsg) {
        LogUtil.d("heartbeat","LivePlayerActivity -onEndLiveMsg");
        charmPanel.onEndLive(stEndLiveMsg);
    }

    @Override
    protected void onGainNumMsg(STGainNumMsg stGainNumMsg, int statusCode) {
    }

    @Override
    public void onLiveStateChanged(STLiveStateMsg stLiveStateMsg) {
        // The message argument is not read. The overlay is shown and the player released only if
        // the layout exists, the player is in error and the live has started. An error that
        // arrives before any setMuted call therefore shows nothing until onResume retries with
        // both flags set.
        if (anchorPauseLayout!=null&&playerError&&liveStarted){
            anchorPauseLayout.setVisibility(View.VISIBLE);
            mediaPresenter.releasePlayer();
        }
    }

    @Override
    protected void onLiveStateMsg(STLiveStateMsg stLiveStateMsg, int statusCode) {
        LogUtil.d("LogUtil","Server IM Msg , onLiveStateMsg , LiveEventType = "+stLiveStateMsg.getLiveEventType()
            + ", PushStreamType = "+stLiveStateMsg.getPushStreamStatType());
        charmPanel.onLiveState(stLiveStateMsg,statusCode);
    }

    @Override
    protected void onOutRoomMsg(STOutRoomMsg stOutRoomMsg) {
        charmPanel.onOutRoom(stOutRoomMsg);
    }
    @Override
    protected void onRelationMsg(STRelationMsg stRelationMsg, int statusCode) {
        charmPanel.onRelation(stRelationMsg,statusCode);
    }

    @Override
    protected void onRoomBroadCastMsg(STRoomBroadCastMsg stRoomBroadCastMsg, int statusCode) {
        charmPanel.onRoomBroadcast(stRoomBroadCastMsg,statusCode);
    }

    @Override
    protected void onRoomInOutMsg(STRoomInOutMsg stRoomInOutMsg, int statusCode) {
        charmPanel.onRoomInOut(stRoomInOutMsg,statusCode);
    }

    @Override
    protected void onRoomManagerMsg(STRoomManagerMsg stRoomManagerMsg) {
        charmPanel.onRoomManager(stRoomManagerMsg);
    }

    @Override
    protected void onRoomUserLevelupMsg(STRoomUserLevelupMsg stRoomUserLevelupMsg, int statusCode) {
        charmPanel.onRoomUserLevelup(stRoomUserLevelupMsg,statusCode);
    }

    @Override
    protected void onShareRoomMsg(STShareRoomMsg stShareRoomMsg, int statusCode) {
        charmPanel.onShareRoom(stShareRoomMsg,statusCode);
    }

    @Override
    protected void onSystemMsg(STSystemMsg stSystemMsg, int statusCode) {
        charmPanel.onSystem(stSystemMsg,statusCode);
    }

    @Override
    protected void onUserCommentForbiddenMsg(STUserCommentForbiddenMsg stUserCommentForbiddenMsg, int statusCode) {
        charmPanel.onUserCommentForbidden(stUserCommentForbiddenMsg,statusCode);
    }

    @Override
    public void onLiveEnded(EndLiveResponse endLiveResponse) {

        LogUtil.d("heartbeat","LivePlayerActivity -onRoomOwnerLeave");
        this.endLiveResponse = endLiveResponse;
        // Opens the live-over screen at once only when the app is in the foreground and this
        // activity is at the top of the task. Otherwise the jump is deferred to onResume.
        if (Utils.isAppForeGround(KsyunLiveClient.sApplicationContext) && isTopActivity()) {
            LogUtil.e("LogUtil" ,"LivePlayerActivity - do onEndLive");
            jumpToLiveOver();
        } else {
            LogUtil.e("LogUtil" ,"LivePlayerActivity - not do onEndLive");
            endLivePending = true;
            liveEnded = false;
        }
    }

    @Override
    public void onRoomInfoLoaded(STQueryRoomInfoRsp rsp, int statusCode) {
    }

    @Override
    public void onRequestFailed(HttpResult httpResult) {
        // Starts from the generic failure text. Only status 30001 replaces it with the socket
        // message; a null result or any other code shows the generic text in a snack bar on the
        // content view.
        String strPrepareError = getResources().getString(R.string.activity_live_player_room_prepare_failure);
        if (null != httpResult) {
            LogUtil.e(TAG, "onRoomPrepareFailure() ....ksvcHttpError.getCode() " + httpResult.getStatusCode());
            LogUtil.e(TAG, "onRoomPrepareFailure() ....ksvcHttpError.getMessage " + httpResult.getBody());
            switch (httpResult.statusCode) {
                case 30001:
                    strPrepareError = getResources().getString(R.string.activity_live_player_room_prepare_failure_reason_socket_invalid);
                    break;
                default:
                    break;
            }
        }
        TopSnakeBarUtil.showSnakeBar(strPrepareError, findViewById(android.R.id.content));
    }

    /**
     * 打印ksy info
     * @param ksyMediaMeta
     */
    @Override
    public void onMetaDataReady(final KSYMediaMeta ksyMediaMeta) {
        // The connection timings are logged only when the player supplies metadata.
        if (null != ksyMediaMeta) {
            LogUtil.d(TAG, "onPlayerConnectionStatus Dns Parse cost = " + ksyMediaMeta.mAnalyzeDnsTime);
            LogUtil.d(TAG, "onPlayerConnectionStatus Http Connection cost = " + ksyMediaMeta.mHttpConnectTime);
            LogUtil.d(TAG, "onPlayerConnectionStatus First Data cost = " + ksyMediaMeta.mHttpFirstDataTime);
        }
    }

    @Override
    protected void onRoomUsersUpdated(List<RoomUserInfo> userInfoList) {
        charmPanel.onRoomUsers(userInfoList);
    }


    @Override
    protected void onClickLikeMsgs(List<STClickLikeMsg> stClickLikeMsgs, int statusCode) {
        charmPanel.onLikeMessages(stClickLikeMsgs,statusCode);
    }

    @Override
    public void setFollowState(boolean isFollowed) {
        if (heartsEnabled){
            periscopeLayout.addHeart(isFollowed);
        }
    }

    @Override
    public void onNetworkChanged(int state) {
        // Any state other than 1 sets isRelated back to false.
        isRelated = state==1;
    }

    @Override
    protected void onGiftReceived(STGiftMsg stGiftMsg) {
        charmPanel.onGift(stGiftMsg);
    }


    @Override
    public void onAnnouncementChanged(String announcement) {
        LogUtil.d(TAG, "onRoomPrepareReady time = " + (System.currentTimeMillis() - startTime));
        // The announcement string is used as the stream URL only while a join is pending. That is
        // the case when onAttached had no push URL, or after joinRoom started a fresh join.
        if (joinRoomPending) {
            mediaPresenter.playVideo(announcement);
            joinRoomPending = false;
        }
        // Room messages are accepted from here on even when no playback was started by this call.
        setAcceptMessages(true);
    }

    @Override
    public void setMuted(boolean isMuted) {
        // The isMuted argument is not read; the call only marks the live as started.
        liveStarted = true;
    }

    @Override
    public void onPlayerState(int state) {
        liveId = state;
    }

    @Override
    public void onTitleChanged(String title) {

    }

    public void setPlayerError(boolean isPlayerError){
        this.playerError = isPlayerError;
    }

    @Override
    public void onAttached() {
        LogUtil.d(TAG, "on Ksy onTextureViewPrepareReady time = " + (System.currentTimeMillis() - startTime));
        // Example: with a push URL in the intent, the stream plays now. With none, joinRoomPending
        // is set and the stream starts when onAnnouncementChanged arrives.
        if (!TextUtils.isEmpty(pushStreamUrl)) {
            mediaPresenter.playVideo(pushStreamUrl);
        } else {
            joinRoomPending = true;
        }
        // The room is joined only when the network is up. Offline, a 3500 ms snack bar is shown
        // and no join is made here; onShowNetworkConnectUI later calls joinRoom.
        if (ConnectionUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {
            charmPanel.joinRoom(roomId);
        } else {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getString(R.string.app_not_have_network),
                3500).show();
        }
    }

    @Override
    public void onPlayerFirstVideoFrame() {
        LogUtil.d(TAG, " on Ksy onPlayerFirstVideoFrame time = " + (System.currentTimeMillis() - startTime));
        // Clearing the error before hiding the cover means a later onLiveStateChanged cannot bring
        // the overlay back until a new error is reported.
        setPlayerError(false);
        hideCover();
        mediaPresenter.setPlayerVisibility(View.VISIBLE);
    }

    /**
     * Records a stream error, then reuses onLiveStateChanged to show the pause overlay.
     * onPlayerFirstVideoFrame clears the error again when frames arrive.
     */
    @Override
    public void onPlayerError() {
            LogUtil.d(TAG, "onPlayerError() ........");
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                getResources().getString(R.string.ksyun_player_stream_error), 3500).show();
            LogUtil.d(TAG, "on ksy onPlayerError");
            setPlayerError(true);
            // The overlay appears only if liveStarted is already true. Otherwise onResume repeats
            // this check once both flags hold.
            onLiveStateChanged(new STLiveStateMsg());
        }

    @Override
    public void onDetached() {

        // Asks before exiting. The room is left and the screen finished only on confirm; cancel
        // keeps playing.
        DialogUtil.getInstants(this).CreateDialog(getResources().getString(R.string.activity_live_player_exit_hint),
            getResources().getString(R.string.cancel),
            getResources().getString(R.string.confirm),
            new DialogUtil.DialogClick() {
                @Override
                public void onClick() {
                    charmPanel.leaveRoom(roomId, true);
                    finish();
                }
            });
    }

    @Override
    public void onPlayerPrepared() {
        LogUtil.d(TAG, "on ksy onPlayerPrepared time = " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onPlayStart() {
        // Leaves the room and closes the screen, the same steps as confirming the exit dialog.
        charmPanel.leaveRoom(roomId, true);
        finish();
    }

    @Override
    public void onPlayerFirstAudioFrame() {
        LogUtil.d(TAG, "metadata, onPlayerFirstAudioFrame time = " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onPlayStop() {
        Utils.hiddenKeyBoard(this);
    }

    @Override
    public void onBufferingStart() {
        // The button is visible and clickable only during buffering. Its click handler from
        // initRoom calls charmPanel.startPlay, and onBufferingEnd hides it again.
        liveOverButton.setVisibility(View.VISIBLE);
        liveOverButton.setClickable(true);
    }

    @Override
    public void onBufferingEnd() {
        liveOverButton.setVisibility(View.INVISIBLE);
        liveOverButton.setClickable(false);
    }

    @Override
    public void onReconnect() {


        // The dialog has only a confirm action, which finishes the activity. The two trailing
        // flags are passed to DialogUtil as they stand.
        DialogUtil.getInstants(this).CreateDialog("提示",
            getResources().getString(R.string.blacked_due_to_join_room_fail),
            getResources().getString(R.string.confirm),
            new DialogUtil.DialogClick() {
                @Override
                public void onClick() {
                    finish();
                }
            }, true, false);
    }

    public PlayerPresenter getMediaPresenter() {
        return mediaPresenter;
    }

    /**
     * Runs last in onCreate, so charmPanel, which is built in initRoom, already exists here.
     */
    protected void initPresenters() {
        charmPanel.start();
    }

    private void initData() {
        // Without extras, roomId and the other ints stay 0 and the strings stay null, so
        // onAttached waits for an announcement instead of playing.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            roomId = intentExtras.getInt("KEY_ROOM_ID");
            setRoomId(roomId);
            anchorUrl = intentExtras.getString("KEY_ANCHOR_URL");
            roomUserNum = intentExtras.getInt("KEY_ROOM_USER_NUM");
            pushStreamUrl = intentExtras.getString("KEY_PUSH_STREAM_URL");
            anchorOpenId = intentExtras.getInt("KEY_ANCHOR_OPEN_ID");
            anchorName = intentExtras.getString("KEY_ANCHOR_NAME");
            thumbnailUrl = intentExtras.getString("KEY_THUMBNAIL");
            anchorSex = intentExtras.getInt("KEY_ANCHOR_SEX");
            anchorLevel = intentExtras.getInt("KEY_ANCHOR_LEVEL");
            anchorInfo = intentExtras.getString("KEY_ANCHOR_INFO");
        }
        // The user data is refreshed whether or not extras were supplied.
        UserInfoManager.refreshUserData();
    }

    private void initWidget() {
        // The fragments come from the inflated layout, so setContentView must run first. initRoom
        // and initPlayer depend on the references found here.
        topFragment = (LivePlayerTopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
        mediumFragment = (LivePlayerMediumFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_medium);
        bottomSwitcher = (LivePlayerBottomFragmentSwitcher) getSupportFragmentManager().findFragmentById(R.id.fragment_bottom);
        bottomSwitcher.setSwitcherType(1);
        bottomSwitcher.onModeChanged(1);
        topFragment.setUserRole(1);
        // The top fragment receives the whole extras bundle, which may be null.
        topFragment.setRoomArguments(intentExtras);

        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        anchorPauseLayout = (RelativeLayout) findViewById(R.id.anchor_man_pause_layout);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);

        dragLayout = (UIDraggerLayout) findViewById(R.id.drag_layout);
        // Single taps on the drag layout reach onSingleTap, which forwards them to
        // charmPanel.onClick.
        dragLayout.setSingleTapListener(this);
        dateText = (TextView) findViewById(R.id.dd_date);
        backgroundView = (ImageView) findViewById(R.id.image_background);

        // Formats the current day as four-digit year, month and day joined by hyphens.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = simpleDateFormat.format(new Date());
        dateText.setText(today);

        ddidText = (TextView) findViewById(R.id.tv_ddid);
        // The label is followed by anchorOpenId, so a missing extra shows the label followed by 0.
        ddidText.setText(getResources().getString(R.string.activity_live_player_ddid) + anchorOpenId);

        ddidLayout = (LinearLayout) findViewById(R.id.ddid_layout);
        liveOverButton = (ImageView) findViewById(R.id.iv_liveover);
    }

    private void initRoom() {
        roomSessionData = new RoomApi();
        // Needs the fragments from initWidget and the roomId from initData, which is why onCreate
        // calls those two first.
        charmPanel = new CharmPanel(this, topFragment, mediumFragment,
            bottomSwitcher, roomSessionData, new RoomInfo(roomId));
        liveOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live-over button restarts playback through charmPanel rather than through
                // the player directly.
                charmPanel.startPlay();
            }
        });
    }

    private void initPlayer() {
        PhoneLiveMediaPlayerTextureView mTextureView = (PhoneLiveMediaPlayerTextureView) findViewById(R.id.textureView);

        mediaPresenter = new PlayerPresenter(this);
        // The listener is set before attaching to the texture view, so callbacks raised during the
        // attach already reach this activity.
        mediaPresenter.setListener(this);
        mediaPresenter.attachToActivity(this, mTextureView);
        // The bottom fragment switcher sends its player actions to the same presenter.
        bottomSwitcher.setPlayerListener(mediaPresenter);
    }

    private void initGift() {
        giftPanel = new GiftPresenter(this, topFragment, bottomSwitcher);
        // The gift panel's list comes from the server, or from the database when it fails.
        GiftManager.loadGiftList();
    }

    private void initMessagePresenter() {
        chatPanel = new DanmakuPresenter(this, 1);
    }

    private void joinRoom() {
        if (ConnectionUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {
            // On the first join, the join request is sent and joinRoomPending is set so that the
            // next announcement starts playback. If the room is already joined, only the player is
            // resumed.
            if (!charmPanel.joined) {
                charmPanel.joinRoom(roomId);
                joinRoomPending = true;
            } else {
                mediaPresenter.resumeIfForeground();
            }
        } else {
            // While offline, only a snack bar is shown and nothing is retried from here.
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                getResources().getString(R.string.network_no_net), 3500).show();
        }
    }

    private boolean isTopActivity() {
        boolean isTopActivity = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for at most one running task and compares that task's top activity class name with
        // TAG by substring, so any class whose name contains TAG counts as this screen.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        if (list != null) {
            isTopActivity = list.get(0).topActivity.getClassName().contains(TAG);
        }
        return isTopActivity;
    }

    /**
     * Removes both the background image and the pause overlay, revealing the player.
     */
    private void hideCover() {
        backgroundView.setVisibility(View.GONE);
        anchorPauseLayout.setVisibility(View.GONE);
    }

    public void jumpToLiveOver() {
        // The extras carry the data captured in initData plus liveId and isRelated, which were set
        // by callbacks during playback.
        Intent liveOverIntent = new Intent(LivePlayerActivity.this, LiveOverActivity.class);
        liveOverIntent.putExtra("KEY_OVER_LIVE", endLiveResponse);
        liveOverIntent.putExtra("KEY_END_TYPE", 0);
        liveOverIntent.putExtra("KEY_ROOM_ID", roomId);
        liveOverIntent.putExtra("KEY_OPEN_ID", anchorOpenId);
        liveOverIntent.putExtra("KEY_ANCHOR_NAME", anchorName);
        liveOverIntent.putExtra("KEY_ANCHOR_URL", anchorUrl);
        liveOverIntent.putExtra("KEY_THUMBNAIL", thumbnailUrl);
        liveOverIntent.putExtra("KEY_THUMBNAIL", thumbnailUrl);
        liveOverIntent.putExtra("KEY_ANCHOR_LEVEL", anchorLevel);
        liveOverIntent.putExtra("KEY_ANCHOR_SEX", anchorSex);
        liveOverIntent.putExtra("KEY_LIVE_ID", liveId);
        liveOverIntent.putExtra("KEY_ANCHOR_INFO", anchorInfo);
        liveOverIntent.putExtra("KEY_IS_RELATED", isRelated);
        startActivity(liveOverIntent);
        // Finishing here keeps this screen out of the back stack behind the live-over screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen here; it calls charmPanel.startPlay, the same action as
        // the live-over button.
        charmPanel.startPlay();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken before any setup, so each later log measures cumulative time from this point.
        startTime = System.currentTimeMillis();
        setContentView(R.layout.ksyun_activity_live_player);
        LogUtil.d(TAG, "after setContentView time = " + (System.currentTimeMillis() - startTime));
        // 设置本界面屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order is required. initData sets roomId and the extras that initWidget uses;
        // initWidget finds the fragments and the button that initRoom uses; initRoom creates
        // charmPanel for initPresenters; initPlayer needs bottomSwitcher.
        initData();
        LogUtil.d(TAG, "after initData time = " + (System.currentTimeMillis() - startTime));
        initWidget();
        LogUtil.d(TAG, "after initWidget time = " + (System.currentTimeMillis() - startTime));
        initRoom();
        LogUtil.d(TAG, "after initRoom time = " + (System.currentTimeMillis() - startTime));
        initPlayer();
        LogUtil.d(TAG, "after initPlayer time = " + (System.currentTimeMillis() - startTime));
        // 显示gift

        initGift();
        LogUtil.d(TAG, "after initGift time = " + (System.currentTimeMillis() - startTime));

        LogUtil.d(TAG, "after onSystemMessageRuleArrival time = " + (System.currentTimeMillis() - startTime));
        initMessagePresenter();
        // charmPanel.start runs after the gift and message presenters exist.
        initPresenters();
    }

    @Override
    public void onDateDownward() {
        // Slides the id bar from -140 back to 0 over 400 ms and allows hearts again.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(ddidLayout, "translationY", -140, 0).setDuration(400);
        mAnimator.start();
        heartsEnabled = true;
    }

    @Override
    public void onDateUpward() {
        // Slides the id bar up by 140 over 400 ms, clears the hearts on screen and stops new ones
        // until onDateDownward.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(ddidLayout, "translationY", 0, -140).setDuration(400);
        mAnimator.start();
        periscopeLayout.slideRemoveAllViews();
        heartsEnabled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops accepting room messages before the panel is marked released and the player
        // destroyed.
        setAcceptMessages(false);
        charmPanel.setReleased(true);
        charmPanel.clearLikes();
        mediaPresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean bHandleKey = false;
        // Only the back key is handled: it notifies the presenter and returns true to consume the
        // event. Every other key returns false without calling the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mediaPresenter.notifyHostResumed();
                bHandleKey = true;
                break;
            default:
                break;
        }
        return bHandleKey;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused first, then the page end and pause are reported to analytics.
        mediaPresenter.onPause();
        // 友盟统计界面停留时间
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaPresenter.onResume();

        // Runs a reconnect that was deferred while the app was in the background.
        if (reconnectPending) {
            joinRoom();
            reconnectPending = false;
        }
        // 友盟统计界面停留时间,第一个参数为activity的名字或自定义页面名称，参与后台Session时长的计算
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Runs a live end that was deferred; jumpToLiveOver finishes this screen.
        if (endLivePending) {
            jumpToLiveOver();
        }
        // Shows the pause overlay again if the stream was still in error while the screen was
        // away.
        if (liveStarted&&playerError){
            onLiveStateChanged(new STLiveStateMsg());
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {
        // Rejoins at once in the foreground; otherwise the rejoin is deferred to onResume through
        // reconnectPending.
        if (Utils.isAppForeGround(KsyunLiveClient.sApplicationContext)) {

            joinRoom();
        } else {
            reconnectPending = true;
        }
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
        // Only a hint is shown on disconnect; player and room state are left as they are.
        TopSnakeBarUtil.showSnakeBar(getResources().getString(R.string.no_network_hint), findViewById(android.R.id
            .content));
    }

    @Override
    public void onSingleTap() {
        // Taps anywhere on the drag layout go to charmPanel.
        charmPanel.onClick();
    }

}
