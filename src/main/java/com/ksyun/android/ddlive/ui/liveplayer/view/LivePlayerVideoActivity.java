/*
 * Plays back a recorded live session and shows the room's chat, gifts and likes around the video.
 * onCreate runs initData, initWidget, initRoom, initPlayer and initMessages in that order, because
 * each step uses fields set by the one before it. When the PlayerPresenter reports onAttached, the
 * CharmPanel joins the replay room by liveId. A later onAnnouncementChanged with a join pending
 * passes the stream URL to the player and turns on room message delivery. Room messages from the
 * base class are mostly forwarded to charmPanel, player callbacks drive the placeholder image and
 * the buffering button, and jumpToLiveOver packs the collected stats into an intent for
 * LiveOverActivity.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Intent;
import android.os.Bundle;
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
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.player.listener.PlayerEventListener;
import com.ksyun.android.ddlive.player.listener.TimeFormatUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.CharmPanel;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.PlayerPresenter;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveOverActivity;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.ui.widget.SingleTapListener;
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
 * 回播页面
 */
public class LivePlayerVideoActivity extends BaseRoomActivity implements PlayerEventListener, LivePlayerCallbacks.WindowHost, LivePlayerCallbacks.RoomStateListener, SingleTapListener {

    /**
     * Used as the log tag and as the page name reported to MobclickAgent in onPause and onResume.
     */
    private static final String TAG = LivePlayerVideoActivity.class.getSimpleName();

    //房间id
    private int roomId3;

    /**
     * Set at the start of onCreate; the timing logs subtract it to report elapsed milliseconds for
     * each startup and playback stage.
     */
    private long startTimeMillis;
    private PlayerPresenter playerPresenter;

    private TextView  dateView, ddidView;
    private LinearLayout ddidLayout;
    private ImageView replayBackground;

    private LivePlayerVideoTopFragment topFragment;
    private LivePlayerMediumFragment mediumFragment;
    private RelativeLayout rootLayout;

    /**
     * Created in initRoom and handed to CharmPanel, which is the only place it is used here.
     */
    private RoomApi statusHolder;
    private int failCount = 0;
    private int retryCount = 0;

    //obtains from intent
    private String pushStreamUrl, anchorName;
    public String anchorUrl;
    public int roomUserNum;
    private int anchorOpenId ;
    /**
     * Kept after initData so initWidget can pass the whole bundle on to topFragment.
     */
    private Bundle extras; //目标房间的数据
    private int liveId;
    /**
     * Filled by onPlayerPrepared from the player's duration and sent to LiveOverActivity as
     * KEY_DURTION_TIME.
     */
    private String durationTime;
    /**
     * Written only by onErrorCode and read only by jumpToLiveOver, where it becomes both the
     * response's viewer count and KEY_ALL_PEOPLE_NUM.
     */
    private int viewerNum;//观看人数
    private int anchorSex, anchorLevel; // 主播性别，主播等级
    private String anchorInfo;
    private ImageView liveOverButton;
    /**
     * True only after onNetworkChanged reports 1; any other value sets it false. Forwarded as
     * KEY_IS_RELATED.
     */
    private boolean isRelated;
    /**
     * Holds whatever onLiveEnded last received; jumpToLiveOver fills it just before reading it.
     */
    private EndLiveResponse endLiveResponse;
    /**
     * Not reassigned anywhere in this class, so the check in setFollowState always passes.
     */
    private boolean isVisible = true;


    /**
     * Reads the room and anchor fields from the launching intent. If there are no extras, the ints
     * stay 0 and the strings stay null, and later code uses those defaults. refreshUserData runs
     * either way.
     */
    private void initData() {
        extras = getIntent().getExtras();
        if(extras != null){
            roomId3 = extras.getInt("KEY_ROOM_ID");
            anchorUrl = extras.getString("KEY_ANCHOR_URL");
            roomUserNum = extras.getInt("KEY_ROOM_USER_NUM");
            pushStreamUrl = extras.getString("KEY_PUSH_STREAM_URL");
            anchorOpenId = extras.getInt("KEY_ANCHOR_OPEN_ID");
            anchorName = extras.getString("KEY_ANCHOR_NAME");
            liveId = extras.getInt("KEY_LIVE_ID");
            anchorSex = extras.getInt("KEY_ANCHOR_SEX");
            anchorLevel = extras.getInt("KEY_ANCHOR_LEVEL");
            anchorInfo = extras.getString("KEY_ANCHOR_INFO");
        }
        UserInfoManager.refreshUserData();
    }

    /**
     * 找关联的控件
     */
    private void initWidget() {
        // Relies on setContentView having inflated the layout first; each cast fails if a fragment
        // id holds a different fragment type.
        topFragment = (LivePlayerVideoTopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
        mediumFragment = (LivePlayerMediumFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_medium);
        bottomSwitcher = (LivePlayerBottomFragmentSwitcher) getSupportFragmentManager().findFragmentById(R.id.fragment_bottom);
        bottomSwitcher.onModeChanged(2);
        bottomSwitcher.setSwitcherType(1);
        topFragment.setSourceType(1);
        // Gives the top fragment the same bundle read in initData, so it sees the same KEY_*
        // values.
        topFragment.setRoomBundle(extras);


        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);
        dateView = (TextView) findViewById(R.id.dd_date);
        replayBackground = (ImageView) findViewById(R.id.image_replay_background);
        // Shows the device's current date when the screen opens, not a date taken from the intent.
        String timeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        dateView.setText(timeDate);

        ddidView = (TextView) findViewById(R.id.tv_ddid);
        // The label is followed by anchorOpenId, which reads 0 when no extras were supplied.
        ddidView.setText(getResources().getString(R.string.activity_live_player_ddid)+anchorOpenId);
        ddidLayout = (LinearLayout) findViewById(R.id.ddid_layout);

        liveOverButton = (ImageView) findViewById(R.id.iv_liveover);
    }

    /**
     * Must run after initWidget, because CharmPanel is built over the three fragments found there.
     * It is bound to a RoomInfo for roomId3.
     */
    private void initRoom(){
        statusHolder = new RoomApi();
        charmPanel = new CharmPanel(this, topFragment, mediumFragment, bottomSwitcher, statusHolder, new RoomInfo(roomId3));
        // The button is only visible and clickable between onBufferingStart and onBufferingEnd, so
        // this click only happens while the player is buffering.
        liveOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charmPanel.startPlay();
            }
        });

    }

    /**
     * The presenter reports back through this activity's PlayerEventListener methods. The bottom
     * switcher receives the presenter so its controls can drive playback.
     */
    private void initPlayer(){
        PhoneLiveMediaPlayerTextureView textureView = (PhoneLiveMediaPlayerTextureView) findViewById(R.id.textureView);
        playerPresenter = new PlayerPresenter(this);
        playerPresenter.setListener(this);
        playerPresenter.attachToVideoActivity(this, textureView);
        bottomSwitcher.setPlayerListener(playerPresenter);
    }

    /**
     * Set when joinRoom asks the panel to join. onAnnouncementChanged clears it after starting
     * playback, so only the first URL after a join starts playback through that path.
     */
    private boolean joinPending = false;

    /**
     * Three outcomes: with no network it only shows a snackbar; if the panel has not joined, it
     * requests a join and waits for the stream URL; if it has already joined, it asks the
     * presenter to resume.
     */
    private void joinRoom(){
        if(ConnectionUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)){
            if(!charmPanel.joined ){
                charmPanel.joinRoom(roomId3);
                joinPending = true;//等待取得流地址
            }else{
                playerPresenter.resumeIfForeground();
            }
        }else{
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    getResources().getString(R.string.network_no_net), 3500).show();
        }
    }

    /**
     * Called on the first video frame, so the placeholder image covers the view until real video
     * is available.
     */
    private void hideReplayBackground() {
        replayBackground.setVisibility(View.GONE);
    }

    @Override
    public void onErrorCode(int i) {
        viewerNum = i;
    }

    @Override
    protected void onAnchorManLevelMsg(STAnchorManLevelMsg stAnchorManLevelMsg, int room) {
        charmPanel.onAnchorManLevel(stAnchorManLevelMsg, room);
    }

    @Override
    protected void onAudienceNumMsg(STAudienceNumMsg stAudienceNumMsg, int room) {
        charmPanel.onAudienceNum(stAudienceNumMsg, room);
    }

    @Override
    protected void onCommentMsg(STCommentMsg stCommentMsg, int room) {
       // The base class handles every comment first; only comments whose present type is not 2
       // reach the panel.
       super.onCommentMsg(stCommentMsg, room);
        if(stCommentMsg.getPresentType() != 2){
            charmPanel.onComment(stCommentMsg, room);
        }
    }

    @Override
    protected void onEndLiveMsg(STEndLiveMsg stEndLiveMsg) {
        charmPanel.onEndLive(stEndLiveMsg);
    }


    /**
     * Gain, live state, share and room info messages are received but deliberately have no effect
     * here.
     */
    @Override
    protected void onGainNumMsg(STGainNumMsg stGainNumMsg, int room) {
    }

    //ignore
    @Override
    public void onLiveStateChanged(STLiveStateMsg stLiveStateMsg) {

    }

    @Override
    protected void onLiveStateMsg(STLiveStateMsg stLiveStateMsg, int room) {
    }

    @Override
    protected void onOutRoomMsg(STOutRoomMsg stOutRoomMsg) {
        charmPanel.onOutRoom(stOutRoomMsg);
    }

    @Override
    protected void onRelationMsg(STRelationMsg stRelationMsg, int room) {
        charmPanel.onRelation(stRelationMsg, room);
    }

    @Override
    protected void onRoomBroadCastMsg(STRoomBroadCastMsg stRoomBroadCastMsg, int room) {
        charmPanel.onRoomBroadcast(stRoomBroadCastMsg, room);
    }

    @Override
    protected void onRoomInOutMsg(STRoomInOutMsg in, int room) {
        charmPanel.onRoomInOut(in, room);
    }

    @Override
    protected void onRoomManagerMsg(STRoomManagerMsg stRoomManagerMsg) {
        charmPanel.onRoomManager(stRoomManagerMsg);
    }

    @Override
    protected void onRoomUserLevelupMsg(STRoomUserLevelupMsg stRoomUserLevelupMsg, int room) {
        charmPanel.onRoomUserLevelup(stRoomUserLevelupMsg, room);
    }

    @Override
    protected void onShareRoomMsg(STShareRoomMsg stShareRoomMsg, int room) {
        //do nothing
    }

    @Override
    protected void onSystemMsg(STSystemMsg stSystemMsg, int room) {
        charmPanel.onSystem(stSystemMsg, room);
    }

    @Override
    protected void onUserCommentForbiddenMsg(STUserCommentForbiddenMsg stUserCommentForbiddenMsg, int room) {
        charmPanel.onUserCommentForbidden(stUserCommentForbiddenMsg, room);
    }

    @Override
    public void onLiveEnded(EndLiveResponse endLiveResponse) {
        this.endLiveResponse = endLiveResponse;
        LogUtil.d(TAG, endLiveResponse.toString());

    }

    @Override
    public void onRoomInfoLoaded(STQueryRoomInfoRsp stQueryRoomInfoRsp, int room) {
        //do nothing
    }

    @Override
    public void onRequestFailed(HttpResult ksvcHttpError) {
        String message = getResources().getString(R.string.activity_live_player_room_prepare_failure);
        if (ksvcHttpError != null) {
            LogUtil.e(TAG, "onRoomPrepareFailure() ....ksvcHttpError.getCode() " + ksvcHttpError.getStatusCode());
            LogUtil.e(TAG, "onRoomPrepareFailure() ....ksvcHttpError.getMessage " + ksvcHttpError.getBody());
            switch (ksvcHttpError.statusCode) {
                case 30001:
                    message = getResources().getString(R.string.activity_live_player_room_prepare_failure_reason_socket_invalid);
                    break;
            }
        }
        TopSnakeBarUtil.showSnakeBar(message, findViewById(android.R.id.content));
    }


    /**
     * 回播开始，缓冲，连接状态的监听
     */

    @Override
    public void onMetaDataReady(KSYMediaMeta ksyMediaMeta) {
        if (ksyMediaMeta != null) {
            LogUtil.d(TAG, "onPlayerConnectionStatus Dns Parse cost = " + ksyMediaMeta.mAnalyzeDnsTime);
            LogUtil.d(TAG, "onPlayerConnectionStatus Http Connection cost = " + ksyMediaMeta.mHttpConnectTime);
            LogUtil.d(TAG, "onPlayerConnectionStatus First Data cost = " + ksyMediaMeta.mHttpFirstDataTime);
        }
    }


    /**
     * 获取聊天室用户列表
     * @param roomUserInfoList
     */

    @Override
    protected void onRoomUsersUpdated(List<RoomUserInfo> roomUserInfoList) {
         charmPanel.onRoomUsers(roomUserInfoList);
    }

    @Override
    protected void onClickLikeMsgs(List<STClickLikeMsg> likes, int count) {
        charmPanel.onLikeMessages(likes, count);
    }


    @Override
    public void setFollowState(boolean has) {
        if (isVisible) {
        }
    }

    @Override
    public void onNetworkChanged(int connected) {
        isRelated = (connected == 1);
    }


    @Override
    protected void onGiftReceived(STGiftMsg stGiftMsg) {
        charmPanel.onGift(stGiftMsg);
    }

    @Override
    public void onAnnouncementChanged(String url) {
        LogUtil.d(TAG, "onRoomPrepareReady time = " + (System.currentTimeMillis() - startTimeMillis));
        if(joinPending){
            playerPresenter.playVideo(url);
            joinPending = false;
        }
        setAcceptMessages(true);
    }

    @Override
    public void setMuted(boolean mute) {
    }

    @Override
    public void onPlayerState(int playerState) {

    }

    @Override
    public void onTitleChanged(String title) {
        playerPresenter.playVideo(title);
    }


    /**
     * 播放视频流的监听事件
     */

    @Override
    public void onAttached() {
        LogUtil.d(TAG, "on Ksy onTextureViewPrepareReady time = " + (System.currentTimeMillis() - startTimeMillis));
        if (ConnectionUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {
            LogUtil.d(TAG, "LivePlayerVideoActivity doJoinReplayerRoom ....... ");
            charmPanel.joinReplayRoom(liveId);
        } else {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    getString(R.string.app_not_have_network), 3500).show();
        }
    }

    @Override
    public void onPlayerFirstVideoFrame() {
        LogUtil.d(TAG, " on Ksy onPlayerFirstVideoFrame time = " + (System.currentTimeMillis() - startTimeMillis));
        hideReplayBackground();
        playerPresenter.setPlayerVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerError() {
        LogUtil.d(TAG, "onPlayerError() ........");
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                getResources().getString(R.string.ksyun_player_stream_error), 3500).show();
    }

    @Override
    public void onDetached() {
        DialogUtil.getInstants(this).CreateDialog(getResources().getString(R.string.activity_live_replayer_exit_hint),
                getResources().getString(R.string.cancel), getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        charmPanel.leaveRoom(roomId3, true);
                        finish();
                    }
                });
    }

    @Override
    public void onPlayerPrepared() {
        LogUtil.d(TAG, "on ksy onPlayerPrepared time = " + (System.currentTimeMillis() - startTimeMillis));
        // The duration is turned into a string and parsed back to a long before formatting with
        // mode 1.
        durationTime = TimeFormatUtil.format(Long.parseLong(String.valueOf(playerPresenter.getDuration())), 1);
    }



    @Override
    public void onPlayStart() {
        charmPanel.leaveRoom(roomId3, true);
        finish();
    }

    @Override
    public void onPlayerFirstAudioFrame() {
        LogUtil.d(TAG, "metadata, onPlayerFirstAudioFrame time = " + (System.currentTimeMillis() - startTimeMillis));
    }

    @Override
    public void onPlayStop() {
        Utils.hiddenKeyBoard(this);
    }

    @Override
    public void onBufferingStart() {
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

        DialogUtil.getInstants(this).CreateDialog("提示", getResources().getString(R.string.blacked_due_to_join_room_fail),
                getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }, true, false);
    }

    /**
     * Runs last in onCreate, because charmPanel is only created in initRoom.
     */
    protected void initMessages() {
        charmPanel.start();
    }

    @Override
    public void onSingleTap() {

    }

    @Override
    public void onDateUpward() {

    }

    @Override
    public void onDateDownward() {

    }

    /**
     * onResume jumps to LiveOverActivity whenever this is true. It is volatile so a value written
     * on another thread is seen on the main thread.
     */
    private volatile boolean shouldShowOver = false;
    /**
     * Set when the network returns while the app is in the background. The next onResume joins
     * again and clears it.
     */
    private volatile boolean needsRejoin = false;



    public void jumpToLiveOver(){
        // Builds the summary from the collected viewer count and the top fragment's charm value
        // and routes it through onLiveEnded, so endLiveResponse holds this object when it is put
        // into the intent.
        Intent intent = new Intent(this, LiveOverActivity.class);
        EndLiveResponse live = new EndLiveResponse();
        live.setViewerNum(viewerNum);
        live.setCharmValue(topFragment.getCharmValue());
        onLiveEnded(live);
        intent.putExtra("KEY_END_TYPE", 2);
        intent.putExtra("KEY_OVER_LIVE", endLiveResponse);
        intent.putExtra("KEY_ROOM_ID", roomId3);
        intent.putExtra("KEY_OPEN_ID",anchorOpenId);
        intent.putExtra("KEY_ANCHOR_NAME", anchorName);
        intent.putExtra("KEY_ANCHOR_URL", anchorUrl);
        intent.putExtra("KEY_ALL_PEOPLE_NUM", viewerNum);
        intent.putExtra("KEY_DURTION_TIME", durationTime);//记录了点播时间
        // durationTime is filled only in onPlayerPrepared, so it is null here unless that callback
        // has already run.
        intent.putExtra("KEY_ANCHOR_LEVEL", anchorLevel);
        intent.putExtra("KEY_ANCHOR_SEX", anchorSex);
        intent.putExtra("KEY_ANCHOR_INFO", anchorInfo);
        LogUtil.d(TAG, "533,liveOver: "+isRelated);
        intent.putExtra("KEY_IS_RELATED", isRelated );
        startActivity(intent);
        // Finishing here removes the replay screen, so pressing back on the summary screen does
        // not return to it.
        finish();

    }

    @Override
    public void onBackPressed(){
       charmPanel.startPlay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();
        setContentView(R.layout.ksyun_activity_live_replayer);

        LogUtil.d(TAG, "after setContentView time = " + (System.currentTimeMillis() - startTimeMillis));
        // Keeps the screen from dimming or locking while playback is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initData();
        LogUtil.d(TAG, "after initData time = " + (System.currentTimeMillis() - startTimeMillis));
        initWidget();
        LogUtil.d(TAG, "after initWidget time = " + (System.currentTimeMillis() - startTimeMillis));
        initRoom();
        LogUtil.d(TAG, "after initRoom time = " + (System.currentTimeMillis() - startTimeMillis));
        initPlayer();
        LogUtil.d(TAG, "after initPlayer time = " + (System.currentTimeMillis() - startTimeMillis));
        LogUtil.d(TAG, "after initGift time = " + (System.currentTimeMillis() - startTimeMillis));
        LogUtil.d(TAG, "after onSystemMessageRuleArrival time = " + (System.currentTimeMillis() - startTimeMillis));
        initMessages();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        setAcceptMessages(false);
        charmPanel.setReleased(true);
        charmPanel.clearLikes();
        playerPresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                playerPresenter.notifyHostResumed();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player before the analytics page and session end are recorded.
        playerPresenter.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerPresenter.onResume();
        if(needsRejoin){
            joinRoom();
            needsRejoin = false;
        }

        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长

        if (shouldShowOver) {
            jumpToLiveOver();
        }
    }

    @Override
    protected void onShowNetworkConnectUI(){
        if(Utils.isAppForeGround(KsyunLiveClient.sApplicationContext)){
            joinRoom();
        }else{
            needsRejoin = true;
        }
    }

    @Override
    protected void onShowNetworkDisconnectUI(){
        TopSnakeBarUtil.showSnakeBar(getResources().getString(R.string.no_network_hint), findViewById(android.R.id.content));
    }

}
