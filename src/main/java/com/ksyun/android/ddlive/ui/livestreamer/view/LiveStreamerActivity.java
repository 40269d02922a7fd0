/*
 * Runs the anchor's side of a live room. onCreate first finds the views and fragments, then builds
 * the charm panel, the streaming presenter and the gift and danmaku presenters, and starts the
 * panel; each later step uses objects found or built by an earlier one. startCountdown, called
 * through the contract, shows the countdown and starts streaming when it ends.
 * onRoomInfoLoaded(RoomInfo) hides the prepare fragment and joins the room, while the base class's
 * message callbacks are handed to charmPanel. Ending goes through presenter.liveOver or the exit
 * dialog, and onLiveEnded(response, id, isError) stops the stream and opens LiveOverActivity.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.CharmPanel;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.DanmakuPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerBottomFragmentSwitcher;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerTopFragment;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveRoomContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LiveStreamerPresenter2;
import com.ksyun.android.ddlive.ui.widget.FragmentLayout;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 直播页面
 */
public class LiveStreamerActivity extends BaseRoomActivity implements LiveRoomContract.LiveRoomListener,LiveRoomContract.LiveRoomCallback{

    /**
     * Static, so it is shared by every instance of this activity and readable from elsewhere; it
     * becomes true when onRoomInfoLoaded hides the prepare fragment.
     */
    private static final String TAG = LiveStreamerActivity.class.getSimpleName();
    public static boolean isLive=false;
    /** Set once the push has opened; the flash works only from then on. */
    public boolean streamStarted = false;
    public LiveRoomContract.LiveRoomView presenter;
    private LivePlayerTopFragment topFragment;
    private Fragment mediumFragment;
    private LivePrepareFragment prepareFragment;
    private ViewStub countdownStub;
    private CountdownView countdownView;
    private FragmentLayout roomLayout;
    private TextView dateText,ddidText;
    private LinearLayout ddidLayout;
    private GLSurfaceView cameraPreview;
    private RoomApi sessionHelper;
    /**
     * Read from the intent's KEY_CAN_RESUME extra and stays false when there are no extras; it is
     * only passed on to the prepare fragment.
     */
    private boolean canResume;
    /**
     * True until onRoomInfoLoaded hides the prepare fragment; it decides whether the back key ends
     * the live or shows the live controls.
     */
    private  boolean prepareShowing = true;
    /**
     * Volatile so a read through isCountdownFinished sees the write made when the countdown's
     * listener fires.
     */
    public volatile boolean countdownFinished = false;
    /**
     * Carries only KEY_ROOM_ID for the top fragment; initViews reads the intent extras into a
     * local of the same name, not into this field.
     */
    private Bundle extras;
    /**
     * Makes the exit dialog's confirm act only once, so liveOver or the offline exit cannot run
     * twice for one activity.
     */
    private boolean exitRequested = false;
    /**
     * 房间是否开始过
     */
    private boolean roomStarted;
    /**
     * Needs topFragment and bottomSwitcher, so it must run after initViews.
     */
    private void initPlayerController() {
        giftPanel = new GiftPresenter(this,topFragment,bottomSwitcher);
        // Viewers' gifts are looked up in the gift list (as LivePlayerActivity loads it).
        GiftManager.loadGiftList();
    }

    private void initPlayerHelper() {
        chatPanel=new DanmakuPresenter(this,2);
    }

    /**
     * The presenter draws into the camera preview found in initViews, and bottomSwitcher sends the
     * streamer's bottom-bar actions to it.
     */
    private void initPresenter() {
        RoomApi sessionService = new RoomApi();
        presenter = new LiveStreamerPresenter2(sessionService, this);
        presenter.init(cameraPreview);
        bottomSwitcher.setStreamerListener(presenter);
    }

    private void initRoomController() {
            sessionHelper = new RoomApi();
        // mediumFragment is cast to LivePlayerCallbacks.Marker, so the fragment in
        // R.id.fragment_medium must implement it or this throws ClassCastException.
        charmPanel=new CharmPanel(this,topFragment, (LivePlayerCallbacks.Marker) mediumFragment,bottomSwitcher,sessionHelper);

    }

    private void initViews() {
        setContentView(R.layout.ksyun_activity_live_streamer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This local hides the extras field; the intent only supplies KEY_CAN_RESUME here.
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            canResume = extras.getBoolean("KEY_CAN_RESUME");
        }
        cameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);

        topFragment = (LivePlayerTopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
        mediumFragment=getSupportFragmentManager().findFragmentById(R.id.fragment_medium);
        bottomSwitcher = (LivePlayerBottomFragmentSwitcher) getSupportFragmentManager().findFragmentById(R.id.fragment_bottom);
        bottomSwitcher.setSwitcherType(2);
        topFragment.setUserRole(2);
        this.extras = new Bundle();
        // The room id comes from the logged-in user's anchor room, not from the intent.
        this.extras.putInt("KEY_ROOM_ID",UserInfoManager.getUserInfo().getAnchorRoomId());
        topFragment.setRoomArguments(this.extras);

        //initViewStub
        countdownStub = (ViewStub) this.findViewById(R.id.vs_playlive_countdown);
        countdownView = new CountdownView(this, countdownStub);
        roomLayout = (FragmentLayout) this.findViewById(R.id.room_view);
        //初始化prepare fragment
        prepareFragment = (LivePrepareFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_prepare);
        prepareFragment.setCanResume(canResume);
        //初始化画爱心fragment
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.stream_periscope);

        //初始化主播DDID和登陆日期
        dateText = (TextView) findViewById(R.id.dd_date);
        ddidText = (TextView) findViewById(R.id.dd_ddid);
        ddidLayout = (LinearLayout) this.findViewById(R.id.ll_ddid_layout);
        // Tapping anywhere on the room layout closes the soft keyboard.
        roomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                Utils.hiddenKeyBoard(LiveStreamerActivity.this);
            }
        });
    }


    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }


    /**
     * 开启直播
     * @param articlePb
     */
    @Override
    public void onRoomInfoLoaded(RoomInfo articlePb) {

        // Any exception is caught and printed, so a failure partway skips the later steps; for
        // example roomStarted stays false and end-live messages keep being dropped.
        try {
            // commitAllowingStateLoss lets the hide go through even after the activity's state has
            // been saved.
            getSupportFragmentManager().beginTransaction().hide(prepareFragment).commitAllowingStateLoss();
            prepareShowing=false;
            isLive=true;
            ddidLayout.setVisibility(View.VISIBLE);
            // The pattern gives a four-digit year, two-digit month and two-digit day, in the
            // default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(new Date());
            dateText.setText(date);
            // The label string is followed directly by the user id, with nothing added between
            // them.
            ddidText.setText(getResources().getString(R.string.activity_live_player_ddid)+(UserInfoManager.getUserInfo().getUserId()));
            roomLayout.setVisibility(View.VISIBLE);
            // The panel needs the room for its refresh on resume (and its room calls).
            charmPanel.setRoomInfo(articlePb);
            // Room messages are kept only for this room (as LivePlayerActivity hands its room over).
            setRoomId(articlePb.getRoomId());
            // The room's enter answer reaches the top bar (viewers, cards) as on the player side.
            charmPanel.joinRoom(articlePb.getRoomId());
            roomStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAnchorManLevelMsg(STAnchorManLevelMsg stAnchorManLevelMsg, int what) {
        charmPanel.onAnchorManLevel(stAnchorManLevelMsg, what);
    }

    @Override
    protected void onAudienceNumMsg(STAudienceNumMsg stAudienceNumMsg, int what) {
        charmPanel.onAudienceNum(stAudienceNumMsg,what);

    }

    @Override
    protected void onCommentMsg(STCommentMsg stCommentMsg,int what) {
        super.onCommentMsg(stCommentMsg,what);
        // Comments with present type 2 still reach the base class but are not passed to
        // charmPanel.
        if(stCommentMsg.getPresentType() != 2){
                charmPanel.onComment(stCommentMsg,what);
        }
    }

    @Override
    protected void onEndLiveMsg(STEndLiveMsg stEndLiveMsg) {
        LogUtil.d("heartbeat", "LiveStreamerActivity -onEndLiveMsg");
            // End-live messages that arrive before onRoomInfoLoaded has completed are dropped.
            if(roomStarted){
                charmPanel.onEndLive(stEndLiveMsg);
            }
    }

    @Override
    protected void onGainNumMsg(STGainNumMsg stGainNumMsg, int what) {

    }

    @Override
    public void onLiveStateChanged(STLiveStateMsg stLiveStateMsg) {}

    @Override
    protected void onLiveStateMsg(STLiveStateMsg stLiveStateMsg, int what) {

    }

    @Override
    protected void onOutRoomMsg(STOutRoomMsg stOutRoomMsg) {
        charmPanel.onOutRoom(stOutRoomMsg);
    }

    @Override
    protected void onRelationMsg(STRelationMsg stRelationMsg, int what) {
        charmPanel.onRelation(stRelationMsg,what);
    }

    @Override
    protected void onRoomBroadCastMsg(STRoomBroadCastMsg stRoomBroadCastMsg , int what ) {
        charmPanel.onRoomBroadcast(stRoomBroadCastMsg,what);
    }

    @Override
    protected void onRoomInOutMsg(STRoomInOutMsg stRoomInOutMsg, int what) {
        LogUtil.i("onNewWatcherArrivals","onWatcherJoinOrLeaveArrival"+stRoomInOutMsg.toString());
        charmPanel.onRoomInOut(stRoomInOutMsg,what);

    }

    @Override
    protected void onRoomManagerMsg(STRoomManagerMsg stRoomManagerMsg) {
        charmPanel.onRoomManager(stRoomManagerMsg);
    }

    @Override
    protected void onRoomUserLevelupMsg(STRoomUserLevelupMsg stRoomUserLevelupMsg, int what) {
        charmPanel.onRoomUserLevelup(stRoomUserLevelupMsg,what);
    }

    @Override
    protected void onShareRoomMsg(STShareRoomMsg stShareRoomMsg, int what) {
        charmPanel.onShareRoom(stShareRoomMsg,what);
    }

    @Override
    protected void onSystemMsg(STSystemMsg sTSystemMsg, int what) {
        charmPanel.onSystem(sTSystemMsg,what);
    }

    @Override
    protected void onUserCommentForbiddenMsg(STUserCommentForbiddenMsg stUserCommentForbiddenMsg, int what) {
        charmPanel.onUserCommentForbidden(stUserCommentForbiddenMsg,what);
    }

    /**
     * 主播退出房间
     * @param response
     */
    @Override
    public void onLiveEnded(EndLiveResponse response) {
        LogUtil.d("heartbeat", "LiveStreamerActivity -onRoomOwnerLeave");

        // liveOver runs only when both the app and this activity are in the foreground; in either
        // other case only the base class's liveEnded flag is cleared.
        if(Utils.isAppForeGround(KsyunLiveClient.sApplicationContext)) {
            if (isForeground) {
                LogUtil.e("LogUtil", "LiveStreamActivity - do onEndLive");
                presenter.liveOver();
            } else {
                LogUtil.e("LogUtil", "LiveStreamActivity -not do onEndLive");
                liveEnded = false;
            }
        }
        else{
            LogUtil.e("LogUtil", "LiveStreamActivity -not do onEndLive");
            liveEnded = false;
        }
    }

    /**
     * 结束直播
     * @param isError
     */
    @Override
    public void onLiveEnded(EndLiveResponse response,int anchorRoomId,boolean isError) {
        // The stream is stopped before leaving, and finish removes this activity so back does not
        // return to a stopped room.
        presenter.stopStreaming();
        Intent intent = new Intent(LiveStreamerActivity.this, LiveOverActivity.class);
        intent.putExtra("KEY_OVER_LIVE", response);
        intent.putExtra("anchor_roomid", anchorRoomId);
        intent.putExtra("KEY_END_TYPE", 1);
        // Tells LiveOverActivity whether the end data came from the fallback path;
        // onRoomInfoLoaded(STQueryRoomInfoRsp, int) always passes true.
        intent.putExtra("KEY_END_WITHOUT_DATA", isError);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRoomInfoLoaded(STQueryRoomInfoRsp response, int anchorRoomId) {
        // With a null response the summary keeps the defaults of a new EndLiveResponse, and the
        // end screen still opens.
        EndLiveResponse endLiveResponse = new EndLiveResponse();
        if(response!=null){
            endLiveResponse.setCharmValue(response.getCharmValue());
            // The viewer count shown at the end is the room's matchAllPeopleNum.
            endLiveResponse.setViewerNum(response.getMatchAllPeopleNum());
            endLiveResponse.setLiveTime(response.getLiveTime());
        }
        onLiveEnded(endLiveResponse,anchorRoomId,true);
    }

    @Override
    public void onRequestFailed(HttpResult result) {

    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    protected void onRoomUsersUpdated(final List<RoomUserInfo> roomUserInfo) {
        LogUtil.i("onNewWatcherArrivals","onNewWatcherListArrival"+roomUserInfo);
        charmPanel.onRoomUsers(roomUserInfo);
    }

    @Override
    protected void onClickLikeMsgs(List<STClickLikeMsg> stClickLikeMsg, int what) {
        charmPanel.onLikeMessages(stClickLikeMsg,what);
    }

    @Override
    public void setFollowState(boolean gain) {
        // Hearts are drawn only while this activity is in the foreground; calls made in the
        // background are dropped, not queued.
        if (isForeground) {
            periscopeLayout.addHeart(gain);
        }
    }

    @Override
    public void setMuted(boolean flag) {

    }

    @Override
    public void onPlayerState(int state) {

    }

    @Override
    public void onErrorCode(int interval) {

    }

    @Override
    public void onNetworkChanged(int interval) {
    }

    @Override
    protected void onGiftReceived(STGiftMsg stGiftMsg) {
        charmPanel.onGift(stGiftMsg);
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onTitleChanged(String s) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onReleased() {

    }

    public LiveRoomContract.LiveRoomView getPresenter(){
        return this.presenter;
    }
    @Override
    public void onPlayStart() {
        presenter.showLiveControls();
    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onPlayStop() {
        Utils.hiddenKeyBoard(this);
    }

    @Override
    public void onAnnouncementChanged(String announce) {
    }

    @Override
    public void startLive() {
        // Room messages are accepted only from here on, and streamStarted marks that the push is
        // open.
        setAcceptMessages(true);
        streamStarted = true;
    }

    public boolean isCountdownFinished() {
        return countdownFinished;
    }
    @Override
    public void startCountdown() {
        // The countdown is shown before the listener is set; the finish arrives about four seconds
        // later, so the listener is in place by then. A repeated call only replaces the listener.
        countdownView.onCountdownFinished();
        countdownView.setListener(new CountdownView.CountdownListener() {
            @Override
            public void onFinish() {
                countdownFinished = true;
                // Auto-start is set before startStreaming, so the presenter sees it when streaming
                // begins.
                presenter.setAutoStart(true);
                presenter.startStreaming();
            }
        });
    }

    @Override
    public void showExitDialog() {
        DialogUtil.getInstants(this).CreateDialog(getResources().getString(R.string.activity_live_player_exit_hint),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm)
                , new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        if(!exitRequested){
                            exitRequested = true;
                            // With a network connection the normal end runs through liveOver.
                            // Without one the stream is stopped and LiveOverActivity opens with
                            // only KEY_END_TYPE, so it gets no summary data.
                            if(Utils.isNetworkAvailable(LiveStreamerActivity.this)) {
                                presenter.liveOver();
                            }
                            else {
                                presenter.stopStreaming();
                                Intent intent = new Intent(LiveStreamerActivity.this, LiveOverActivity.class);
                                intent.putExtra("KEY_END_TYPE", 1);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
    }



    protected void startPlayback() {
        charmPanel.start();
    }

    /**
     * Unlike onRoomInfoLoaded, this leaves prepareShowing unchanged, so the back key still ends
     * the live.
     */
    public void hidePrepareFragment() {
        getSupportFragmentManager().beginTransaction().hide(prepareFragment).commitAllowingStateLoss();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must come first, and initRoomController must come before startPlayback,
        // because later steps use the fragments and the charmPanel built earlier.
        super.onCreate(savedInstanceState);
        initViews();
        initRoomController();
        initPresenter();
        initPlayerController();
        initPlayerHelper();
        startPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Likes are cleared and the presenter is destroyed after the base class's onDestroy has
        // run.
        charmPanel
                .clearLikes();
        presenter.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as handled because this returns true, so the back key never
        // finishes the activity by itself.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Before the room starts, back ends the live; once it has started, back only shows
                // the live controls.
                if(prepareShowing){
                    presenter.liveOver();//结束直播
                }else//正在直播
                    presenter.showLiveControls();
                break;
        }
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter resumes first, and room info is fetched again only if it reports that it
        // is still streaming.
        presenter.onResume();
        if(presenter.isStreaming())
            charmPanel.fetchRoomInfo();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
