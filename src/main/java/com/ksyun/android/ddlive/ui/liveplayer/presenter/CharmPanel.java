/*
 * Runs a viewer's session in a live room. It calls the room and relation HTTP APIs and joins or
 * quits the chat room through ChatManager. Server replies and incoming room messages become calls
 * on the listener interfaces passed to the constructor. Joining is a chain: joinRoom enters
 * through the server, then loads the shop URL, joins the chat room with retries and fetches the
 * stream address. Clicks on the video are counted under this object's lock, and a Timer thread
 * later sends the merged count. The black list is fetched page by page, and the shared cache is
 * filled only once all pages have arrived.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.bean.message.STEndLiveMsg;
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
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryPullStreamAddrResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRelationBlackListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STBeginVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STUserBlackListInfo;
import com.ksyun.android.ddlive.bean.protocol.response.SendCommentRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.cache.helper.BlackListCache;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.widget.QueryRelationCallback;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of a live room.
 * Joins and leaves the room, sends comments and likes, loads the black list
 * and forwards room messages to the views.
 */
public class CharmPanel implements LivePlayerCallbacks.SwitchState
{
    /**
     * Gets room-level events such as play start, reconnect, request failure and end of live.
     * sendComment casts it to BaseRoomActivity, so a successful comment reply needs this listener
     * to be that activity.
     */
    private final LivePlayerCallbacks.RoomStateListener roomStateListener;
    /**
     * Gets view updates. Its header view is the one slideUp and slideDown move, and it also gets
     * the home-page, replay and room-user results.
     */
    private final LivePlayerCallbacks.ViewCallbacks viewCallbacks;
    private final LivePlayerCallbacks.Marker marker;
    /**
     * Gets chat-list updates: comments, likes, gifts, broadcasts, system messages, input state and
     * clearing of the input.
     */
    private final LivePlayerCallbacks.MessageHandler messageHandler;
    private final RoomApi roomApi;
    /**
     * Set by the constructor or by setRoomInfo. When null, getMode yields 0 and fetchRoomInfo
     * makes no request.
     */
    private RoomInfo roomInfo;
    /**
     * True when the next non-empty black-list page begins a new round and must first clear
     * blackList.
     */
    private boolean blackListFresh = true;
    /**
     * Number of entries asked for with each page.
     */
    private int blackListPageSize = 50;
    /**
     * Server offset of the next black-list page. A failed or empty page leaves it as it was, so
     * the next fetchBlackList call asks again from that offset and appends to the same round.
     */
    private int blackListOffset = 0;
    /**
     * Collects the pages of the round in progress. BlackListCache receives its contents only when
     * the round's last page has arrived.
     */
    private List<UserBlackListInfo> blackList = new ArrayList<UserBlackListInfo>();
    /**
     * Counts chat-room join attempts for joinRongRoom. It starts at 1, and a successful join sets
     * it back to 1 for the next room.
     */
    private volatile int joinRetryCount = 1;//失败重试
    private RelationApi relationApi;
    /**
     * Becomes true only after the server entry and the chat-room join have both succeeded while
     * the panel was not released.
     */
    public volatile boolean joined;
    private boolean enabled = false;
    /**
     * Holds the shop URL, or its default, once loadUrl has resolved. It is null until the first
     * resolution, and sendPendingText forwards it as it stands.
     */
    private String pendingText;
    /**
     * When true, a click on the video stops playback instead of counting a like.
     */
    private boolean paused;
    /**
     * A new Timer is made for every like batch, and each Timer runs its task once.
     */
    private Timer clickTimer;
    private TimerTask clickTask;
    /**
     * True while more black-list pages remain. It makes the success callback request the next page
     * instead of filling the cache.
     */
    private boolean blackListHasMore = false;
    /**
     * Written by setReleased and read inside chat-room callbacks on other threads, hence volatile.
     * Once it is true, join results no longer reach the views and failed joins are not retried.
     */
    private volatile boolean released;
    /**
     * OpenIds, as strings, whose like has already been shown. Each user's like goes to the message
     * handler at most once, and the local user's own id is added so a later server echo is
     * skipped.
     */
    private ArrayList<String> likedUserIds = new ArrayList<String>();
    private Gson gson = new Gson();
    /**
     * True from the first click of a batch until the Timer thread sends that batch. It is read and
     * written only under this object's lock, together with clickCount.
     */
    private boolean clickTimerRunning = false;
    /**
     * Clicks merged into the current batch. It is read and reset to 0 in one locked step when the
     * batch is sent.
     */
    private int clickCount = 0;
    private int chatType;
    /**
     * Static, so every CharmPanel shares one Volley queue. It is created on the first loadUrl call
     * with a non-empty URL.
     */
    private static RequestQueue requestQueue;

    /**
     * Builds a panel with no room info. setRoomInfo must supply it before any action that reads
     * the room id.
     */
    public CharmPanel(LivePlayerCallbacks.RoomStateListener roomStateListener,
                        LivePlayerCallbacks.ViewCallbacks viewCallbacks,
                        LivePlayerCallbacks.Marker marker,
                        LivePlayerCallbacks.MessageHandler messageHandler,
                        RoomApi roomApi) {
        this(roomStateListener, viewCallbacks, marker, messageHandler, roomApi, null);
    }

    public CharmPanel(LivePlayerCallbacks.RoomStateListener roomStateListener,
                        LivePlayerCallbacks.ViewCallbacks viewCallbacks,
                        LivePlayerCallbacks.Marker marker,
                        LivePlayerCallbacks.MessageHandler messageHandler,
                        RoomApi roomApi,
                        RoomInfo roomInfo) {
        this.roomStateListener = roomStateListener;
        this.viewCallbacks = viewCallbacks;
        this.marker = marker;
        this.messageHandler = messageHandler;
        this.roomApi = roomApi;
        this.roomInfo = roomInfo;
        // Each panel makes its own RelationApi, used for black-list, relation and follow requests.
        this.relationApi = new RelationApi();
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Starts the panel once the room screen is built: the room rules go into the chat and the
     * black list is loaded.
     */
    public void start() {
        // hide forwards to the message handler's onHide, and after that the first black-list page
        // is requested.
        hide();
        fetchBlackList();
    }

    /**
     * Keeps the chat footer's input mode (1 with the barrage choice, 2 without).
     */
    public void switchChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Fetch black list from server, page by page.
     */
    public void fetchBlackList() {
        // Each call asks for one page. When more remain, the success callback calls fetchBlackList
        // again, so a round is a chain of requests made one after another and never in parallel.
        this.relationApi.queryRelationBlackList(this.blackListOffset, this.blackListPageSize, new ResultCallback() {
            public void onSuccess(JSONObject response) {
                BaseResponse blackListRsp = ResponseParser.parseResponse(response, QueryRelationBlackListRsp.class);
                if (blackListRsp.isSuccess()) {
                    List<STUserBlackListInfo> list = ((QueryRelationBlackListRsp) blackListRsp.getRspObject()).UserBlackListInfoList;
                    if (list != null && list.size() > 0) {
                        // blackListFresh is true only before the first non-empty page of a round.
                        // The old list is cleared once, and later pages of the same
                        // round are appended. The flag is set back to true only when the last page
                        // arrives.
                        if (CharmPanel.this.blackListFresh) {
                            CharmPanel.this.blackList.clear();
                            CharmPanel.this.blackListFresh = false;
                        }
                        for (STUserBlackListInfo sTUserBlackListInfo : list) {
                            UserBlackListInfo convertToUserBlackInfo = sTUserBlackListInfo.convertToUserBlackInfo();
                            CharmPanel.this.blackList.add(convertToUserBlackInfo);
                        }
                        // Paging moves the offset by one page. For example, with Total 120 the
                        // calls ask for offset 0, 50 and 100, each with size 50.
                        // As 120 ≤ 150, the list then goes into the cache and the offset returns to 0.
                        if (((QueryRelationBlackListRsp) blackListRsp.getRspObject()).Total > CharmPanel.this.blackListOffset + CharmPanel.this.blackListPageSize) {
                            CharmPanel.this.blackListOffset = CharmPanel.this.blackListOffset + CharmPanel.this.blackListPageSize;
                            CharmPanel.this.blackListHasMore = true;
                        } else {
                            CharmPanel.this.blackListHasMore = false;
                            CharmPanel.this.blackListFresh = true;
                            CharmPanel.this.blackListOffset = 0;
                        }
                        if (CharmPanel.this.blackListHasMore) {
                            CharmPanel.this.fetchBlackList();
                        } else {
                            // The cache is cleared and receives the full list only after the last
                            // page, so it is never left with a partial round.
                            BlackListCache.clear();
                            BlackListCache.addAll(CharmPanel.this.blackList);
                        }
                    }
                } else {
                    // An unsuccessful reply is only logged. blackListFresh and the offset keep
                    // their values, so the round can go on later.
                    Log.e("LogUtil", "Fetch black list failure");
                }
            }

            public void onFailure(HttpResult ksvcHttpError) {
                Log.e("LogUtil", "Fetch black list failure");
            }
        });
    }

    /**
     * Notify the view three seconds later.
     */
    public void startCountdown() {
        // CountDownTimer posts through an Android Handler, so this must run on a thread with a
        // Looper. The one-second ticks do nothing, and only onFinish has an effect.
        new CountDownTimer(3000L, 1000L) {
            @Override
            public void onFinish() {
                CharmPanel.this.viewCallbacks.onRefreshComplete();
            }

            @Override
            public void onTick(long millisUntilFinished) {}
        }.start();
    }

    public void slideUp() {
        if (viewCallbacks.getHeaderView() != null) {
            // Moves the header from its resting place to 400 pixels above it in 200 ms. slideDown
            // plays the same path in reverse, so the two calls are meant to alternate.
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewCallbacks.getHeaderView(), "translationY", new float[]{0.0F, -400.0F});
            animator.setDuration(200L);
            animator.start();
        }
    }

    public void slideDown() {
        if (viewCallbacks.getHeaderView() != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewCallbacks.getHeaderView(), "translationY", new float[]{-400.0F, 0.0F});
            animator.setDuration(200L);
            animator.start();
        }
    }

    // ===== Action Methods =====

    /**
     * Fetch room info from server.
     */
    public void fetchRoomInfo() {
        // With no API or no room info, nothing is requested and the listener is never called.
        if (roomApi != null && roomInfo != null) {
            roomApi.queryRoomInfo(
                roomInfo.getRoomId(),
                new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        BaseResponse<STQueryRoomInfoRsp> baseResponse = ResponseParser.parseResponse(jsonObject, STQueryRoomInfoRsp.class);
                        if (baseResponse.isSuccess()) {
                            // A successful reply reaches the listener only when its live type is
                            // 2. Replies with any other live type reach no listener.
                            if (baseResponse.getRspObject().getLiveType() == 2) {
                                roomStateListener.onRoomInfoLoaded(baseResponse.getRspObject(), roomInfo.getRoomId());
                            }
                        } else {
                            // On an unsuccessful reply the listener still gets a response whose
                            // charm value, live time and people count are all zero, so the view
                            // always has something to show.
                            STQueryRoomInfoRsp fakeRsp = new STQueryRoomInfoRsp();
                            fakeRsp.setCharmValue(0);
                            fakeRsp.setLiveTime(0);
                            fakeRsp.setMatchAllPeopleNum(0);
                            roomStateListener.onRoomInfoLoaded(fakeRsp, roomInfo.getRoomId());
                        }
                    }

                    @Override
                    public void onFailure(HttpResult ksvcHttpError) {
                        // A network failure gets the same zeroed response as an unsuccessful
                        // reply.
                        STQueryRoomInfoRsp fakeRsp = new STQueryRoomInfoRsp();
                        fakeRsp.setCharmValue(0);
                        fakeRsp.setLiveTime(0);
                        fakeRsp.setMatchAllPeopleNum(0);
                        roomStateListener.onRoomInfoLoaded(fakeRsp, roomInfo.getRoomId());
                    }
                });
        }
    }

    /**
     * Select a page/tab.
     */
    public void selectPage(int page) {
        viewCallbacks.onPageSelected(page);
    }

    /**
     * Show panel.
     */
    public void show() {
        viewCallbacks.onShow();
    }

    /**
     * Hide panel.
     */
    public void hide() {
        messageHandler.onHide();
    }

    /**
     * Reset panel to initial state.
     */
    public void reset() {
        messageHandler.onReset();
    }

    /**
     * Finish and cleanup panel.
     */
    public void finish() {
        messageHandler.onFinish();
    }

    /**
     * Load user home page info.
     */
    public void viewHomePage(final View view, int userId) {
        loadHomePageInfo(view, userId);
    }

    /**
     * Load user home page info together with the follow state.
     */
    public void openHomePage(final View view, final int userId) {
        loadHomePageInfoAndFollow(view, userId);
    }

    /**
     * Update popularity count.
     */
    public void updatePopularity(int count) {
        messageHandler.onPopularityChanged(count);
    }

    public void updateCount(int count) {
        messageHandler.onPopularityChanged(count);
    }

    /**
     * Play from start with default video.
     */
    public void startPlay() {
        roomStateListener.onPlayStart();
    }

    /**
     * Handle a click on the video: counts likes unless paused.
     */
    public void onClick() {
        // While paused, the click only stops playback: no like is counted and nothing is sent.
        if (paused) {
            roomStateListener.onPlayStop();
        } else {
            // Every counted click calls setFollowState(false). onLikeMessages calls the same
            // method with true, once for each incoming like.
            roomStateListener.setFollowState(false);
            // The lock is needed because the Timer thread resets these fields in sendClickLikeHttp
            // or sendClickLikeRong. Both branches add one click, but only the first click of a
            // batch starts the timer and shows the user's own like. For example, three quick
            // clicks give clickCount 3, and one message with Num 3 goes out when the timer fires.
            synchronized (this) {
                if (this.clickTimerRunning) {
                    this.clickCount++;
                } else {
                    this.clickCount = this.clickCount + 1;
                    startClickTimer();
                    sendSelfLikeMsg();
                }
            }
        }
    }

    /**
     * Handle video buffering start.
     */
    public void onBuffering() {
        roomStateListener.onBufferingStart();
    }

    /**
     * Handle video buffering end.
     */
    public void onBufferingEnd() {
        roomStateListener.onBufferingEnd();
    }

    /**
     * Set paused state.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Set released state.
     */
    public void setReleased(boolean released) {
        this.released = released;
    }

    /**
     * Send pending text.
     */
    public void sendPendingText() {
        // Passes pendingText on unchanged. It may still be null, or hold the old value, if
        // loadUrl's request has not come back yet.
        messageHandler.onTextMessage(pendingText);
    }

    private void sendSelfLikeMsg() {
        // Only this user's first like is shown locally. The id is compared as a string because
        // likedUserIds holds strings built the same way.
        if (!this.likedUserIds.contains("" + UserInfoManager.getUserInfo().getUserId())) {
            try {
                JSONObject objData = new JSONObject();
                objData.put("RoomId", this.roomInfo.getRoomId());
                objData.put("Num", 1);
                objData.put("PeopleNum", 1);
                objData.put("OpenId", UserInfoManager.getUserInfo().getUserId());
                objData.put("Name", UserInfoManager.getUserInfo().getUserName());
                objData.put("Level", UserInfoManager.getUserInfo().getLevel());
                objData.put("BusinessId", UserInfoManager.getBusinessId());
                // The message is written as JSON and parsed with Gson so it has the same shape as
                // like messages from the server. Num and PeopleNum are both 1, whatever clickCount
                // holds.
                STClickLikeMsg msg = this.gson.fromJson(objData.toString(), STClickLikeMsg.class);
                this.messageHandler.onLikeReceived(msg);
                this.likedUserIds.add("" + msg.OpenId);
                LogUtil.d("CLICK_LIKE", "RoomPresenter->sendMyselfClickLikeMsg: \u672c\u5730\u70b9\u8d5e\u6d88\u606f\u5df2\u53d1\u9001");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void startClickTimer() {
        LogUtil.d("RoomPresenter", "RoomPresenter->startClickTimer: \u70b9\u8d5e\u914d\u7f6e:" + GlobalInfo.clickLikeType);
        this.clickTimerRunning = true;
        // Runs on the Timer's own thread. A new Timer and task are created for every batch rather
        // than reused.
        this.clickTimer = new Timer();
        this.clickTask = new TimerTask() {
            public void run() {
                LogUtil.d("CLICK_LIKE", "RoomPresenter->run:\u5f52\u5e76\u70b9\u8d5e\u603b\u6570:" + CharmPanel.this.clickCount);
                CharmPanel.this.sendClickLikeMsg();
            }
        };
        LogUtil.d("CLICK_LIKE", "RoomPresenter->startClickTimer:\u70b9\u8d5e\u5f52\u5e76\u65f6\u95f4:" + GlobalInfo.getClickLikeDuration());
        // This runs once after the configured duration, on the Timer's own thread, not the main
        // thread. clickCount and clickTimerRunning are reset when the merged count is taken for
        // sending.
        this.clickTimer.schedule(this.clickTask, GlobalInfo.getClickLikeDuration());
    }

    private void sendClickLikeMsg() {
        LogUtil.d("CLICK_LIKE", "RoomPresenter->sendClickLikeMsg:\u70b9\u8d5e\u53d1\u9001\u7c7b\u578b:" + GlobalInfo.getClickLikeType());
        // The global type chooses the channel: -2 sends through the chat room, and 0 and 1 both
        // send over HTTP. Any other value sends nothing from here.
        switch (GlobalInfo.getClickLikeType()) {
            case -2:
                sendClickLikeRong();
                return;
            case 0:
                sendClickLikeHttp();
                return;
            case 1:
                sendClickLikeHttp();
                return;
            default:
                return;
        }
    }

    private void resetClickCount() {
        this.clickCount = 0;
        this.clickTimerRunning = false;
    }

    /**
     * 点赞发送-服务端实现
     */
    private void sendClickLikeHttp() {
        final STClickLikeMsg msg;
        synchronized (this) {
            // The count is copied into the message and reset in one locked step. Clicks that
            // arrive while the request is in flight then start a new batch instead of joining this
            // one.
            msg = new STClickLikeMsg(getMode(), this.clickCount, 1, UserInfoManager.getBusinessId(), UserInfoManager.getUserInfo().getUserId(), UserInfoManager.getUserInfo().getUserName(), UserInfoManager.getUserInfo().getLevel());
            resetClickCount();
        }
        // The results are only logged. A failed send is not retried, and its clicks are not added
        // back to clickCount.
        roomApi.clickLike(msg, new ResultCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("CLICK_LIKE", "RoomPresenter->onSuccess: 服务端点赞发送成功");
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                LogUtil.e("CLICK_LIKE", "RoomPresenter->onFailure: 服务端点赞发送失败:" + ksvcHttpError.getBody() + " " + ksvcHttpError.getStatusCode());
            }
        });
    }

    /**
     * 点赞发送-融云实现
     */
    private void sendClickLikeRong() {
        // Seeded with the current time. The absolute value of its next int becomes the message's
        // No field.
        Random random = new Random(System.currentTimeMillis());
        JSONObject msgroot = new JSONObject();
        try {
            msgroot.put("MsgType", 2);
            msgroot.put("Time", System.currentTimeMillis());
            // RoomId in the envelope and in the data comes from getMode. The chat room the message
            // is sent to is roomInfo's id.
            msgroot.put("RoomId", getMode());
            msgroot.put("No", Math.abs(random.nextInt()));
            JSONArray dataArray = new JSONArray();
            JSONObject objData = new JSONObject();
            objData.put("RoomId", getMode());
            // Takes and resets the count under the same lock as onClick, just as sendClickLikeHttp
            // does.
            synchronized (this) {
                objData.put("Num", this.clickCount);
                resetClickCount();
            }
            objData.put("PeopleNum", 1);
            objData.put("OpenId", UserInfoManager.getUserInfo().getUserId());
            objData.put("Name", UserInfoManager.getUserInfo().getUserName());
            objData.put("Level", UserInfoManager.getUserInfo().getLevel());
            objData.put("BusinessId", UserInfoManager.getBusinessId());
            dataArray.put(objData);
            msgroot.put("ClickLikeMsg", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text goes to the room's chat as a plain text message, and all three callbacks
        // only log.
        ChatManager.sendMessage2(Conversation.ConversationType.CHATROOM, "" + this.roomInfo.getRoomId(), TextMessage.obtain(msgroot.toString()), new IRongCallback.ISendMessageCallback() {
            public void onSuccess(Message message) {
                LogUtil.d("CLICK_LIKE", "RoomPresenter->onSuccess: 融云点赞发送成功");
            }

            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtil.e("CLICK_LIKE", "RoomPresenter->onError:融云点赞发送失败:" + errorCode);
            }

            public void onAttached(Message message) {
                LogUtil.d("CLICK_LIKE", "RoomPresenter->onAttached: " + message.toString());
            }
        });
    }

    /**
     * Called only after the server has accepted entry. origin carries that reply, so every retry
     * reuses it instead of asking the server again.
     */
    private void joinRongRoom(final BaseResponse<UserEnterOrQuitRoomRsp> origin, final int roomId) {
        ChatManager.joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            public void onSuccess() {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                        "live_room_join_room_event_result",
                        "type", "success");
                // Reports state 2 once the chat room is joined. joinRoom reports -1 before it asks
                // the server.
                Utils.sendUserRoomState(2, new RoomInfo(roomId));
                // If the panel was released in the meantime, the join result is dropped and joined
                // stays false.
                if (!released) {
                    final UserEnterOrQuitRoomRsp response = (UserEnterOrQuitRoomRsp) origin.getRspObject();
                    viewCallbacks.onUserEnterOrQuit(response);
                    messageHandler.onUserEnterOrQuitRoom(response);
                    // The reply's concern value goes to onNetworkChanged. checkRelation sends 1 or
                    // 0 to the same method.
                    roomStateListener.onNetworkChanged(response.getIsConcern());
                    joined = true;
                    joinRetryCount = 1;
                }
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                        "live_room_join_room_event_result",
                        "type", "failure",
                        "failure_reason", ErrorTypeUtil.makeRongIMErrorMsg(KsyunLiveClient.sApplicationContext, errorCode));
                LogUtil.d("RoomPresenter", "RoomPresenter  doRongImJoinRoom() onError()  errorCode = " + errorCode);
                if (!released) {
                    // joinRetryCount starts at 1, and each failure raises it to 2, 3 and then 4,
                    // with an immediate retry after each. The fourth failure finds 4 > 3, so it
                    // leaves the room with forceKick and reports a failure with status -1.
                    if (joinRetryCount > 3) {
                        leaveRoom(roomId, true);
                        LogUtil.d("RoomPresenter", "RoomPresenter  doRongImJoinRoom() onError() mJoinRoomRetryNum > JOIN_ROOM_RETRY_COUNT_MAX ");
                        roomStateListener.onRequestFailed(new HttpResult(-1, null, null));
                    } else {
                        joinRetryCount = joinRetryCount + 1;
                        LogUtil.d("RoomPresenter", "doRongImJoinRoom retry , times = " + (joinRetryCount - 1));
                        joinRongRoom(origin, roomId);
                    }
                }
            }
        });
    }

    public void loadUrl(final String url, final String defaultUrl) {
        // An empty or null URL is never requested. The default goes straight into pendingText, and
        // text input is disabled.
        if (!TextUtils.isEmpty(url)) {
            if (this.messageHandler != null) {
                this.messageHandler.setInputEnabled(true);
            }
            // The URL itself is kept once it loads; on error the default one is used.
            StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    setPendingText(url);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    setPendingText(defaultUrl);
                }
            });
            // All calls share one request queue. pendingText stays at its old value until the
            // callback runs.
            if (requestQueue == null) {
                // Built from the application context, so the shared static queue holds no
                // activity.
                requestQueue = Volley.newRequestQueue(KsyunLiveClient.sApplicationContext);
            }
            requestQueue.add(request);
            return;
        }
        setPendingText(defaultUrl);
        if (this.messageHandler != null) {
            this.messageHandler.setInputEnabled(false);
        }
    }

    private void setPendingText(String url) {
        this.pendingText = url;
    }

    /**
     * Only a successful reply reaches the view, with the follow flag false. A failed request or an
     * unsuccessful reply shows nothing.
     */
    public void loadHomePageInfo(final View homepageDetailLay, int userId) {
        this.roomApi.queryHomepageInfo(userId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<HomePageInfoResponse> baseResponse = ResponseParser.parseResponse(jsonObject, HomePageInfoResponse.class);
                if (baseResponse.isSuccess()) {
                    viewCallbacks.onHomePageInfoLoaded(homepageDetailLay, baseResponse.getRspObject(), false);
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {

            }
        });
    }

    public void loadHomePageInfoAndFollow(final View homepageDetailLay, final int userId) {
        this.roomApi.queryHomepageInfo(userId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                final BaseResponse<HomePageInfoResponse> response = ResponseParser.parseResponse(jsonObject, HomePageInfoResponse.class);
                if (response.isSuccess()) {
                    // The relation check runs before the page is shown, so setLoading and
                    // onNetworkChanged are updated first. The page then opens with the flag true
                    // whether or not the check succeeded.
                    checkRelation(userId, new QueryRelationCallback() {
                        public void onSuccess() {
                            viewCallbacks.onHomePageInfoLoaded(homepageDetailLay, response.getRspObject(), true);
                        }

                        public void onFailure() {
                            viewCallbacks.onHomePageInfoLoaded(homepageDetailLay, response.getRspObject(), true);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
            }
        });
    }

    private void fetchPlayStreamUrl(int roomId) {
        // On success the pull-stream URL goes to onAnnouncementChanged. A network failure goes to
        // onRequestFailed, and an unsuccessful reply is ignored.
        this.roomApi.queryPullStreamAddr(roomId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<QueryPullStreamAddrResponse> response = ResponseParser.parseResponse(jsonObject, QueryPullStreamAddrResponse.class);
                if (response.isSuccess()) {
                    roomStateListener.onAnnouncementChanged(response.getRspObject().getUrl());
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                LogUtil.e("RoomPresenter", "RoomPresenter doGetPlayStreamUrl() onFailure() ksvcHttpError = " + ksvcHttpError.getStatusCode());
                roomStateListener.onRequestFailed(ksvcHttpError);
            }
        });
    }

    @Override
    public int getMode() {
        // Yields 0 when no room info has been set.
        return this.roomInfo != null ? this.roomInfo.getRoomId() : 0;
    }

    public void joinReplayRoom(final int liveId) {
        this.roomApi.beginVod(liveId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                STBeginVodRsp rsp;
                BaseResponse<STBeginVodRsp> response = ResponseParser.parseResponse(jsonObject, STBeginVodRsp.class);
                if (response.isSuccess()) {
                    rsp = response.getRspObject();
                    // On success the view gets the reply along with the value 3. The m3u8 address
                    // goes to onTitleChanged and the people count goes to onErrorCode.
                    viewCallbacks.onVodStarted(rsp, 3);
                    roomStateListener.onTitleChanged(rsp.getM3u8Url());
                    roomStateListener.onErrorCode(rsp.getMatchAllPeopleNum());
                } else if (response.getErrNo() == 1380) {
                    roomStateListener.onReconnect();
                } else {
                    Log.e("RoomPresenter", "doJoinReplayerRoom  failed ");
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                roomStateListener.onRequestFailed(ksvcHttpError);
            }
        });
    }

    public void joinRoom(final int roomId) {
        // Reports state -1 before asking the server. joinRongRoom reports state 2 after the chat
        // room is joined.
        Utils.sendUserRoomState(-1, new RoomInfo(roomId));
        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_join_room_event", "type", "watcher_join_room");
        this.roomApi.userEnterOrQuitRoom(true, roomId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<UserEnterOrQuitRoomRsp> response = ResponseParser.parseResponse(jsonObject, UserEnterOrQuitRoomRsp.class);
                if (response.isSuccess()) {
                    String shopUrl = response.getRspObject().getShopUrl();
                    String defaultShopUrl = response.getRspObject().getDefaultShopUrl();
                    int liveType = response.getRspObject().getLiveType();
                    // Live types 1 and 3 go on to playback. Type 3 also mutes the player and sends
                    // an empty live-state message before the shared steps.
                    if (liveType == 1 || liveType == 3) {
                        roomStateListener.onPlayerState(response.getRspObject().getLiveId());
                        LogUtil.d("LogUtil", "join room success, live type = " + liveType);
                        if (liveType == 3) {
                            roomStateListener.setMuted(true);
                            roomStateListener.onLiveStateChanged(new STLiveStateMsg());
                        }
                        // These three calls each start their own request, so their callbacks may
                        // arrive in any order. loadUrl and fetchPlayStreamUrl do not wait for the
                        // chat-room join.
                        loadUrl(shopUrl, defaultShopUrl);
                        joinRongRoom(response, roomId);
                        fetchPlayStreamUrl(roomId);
                    } else if (liveType == 2) {
                        // Live type 2 ends the session at once. Viewer count and live time are
                        // copied, and the charm value keeps its default. Replies with any other
                        // live type do nothing.
                        STEndLiveMsg endMsg = new STEndLiveMsg();
                        endMsg.setViewerNum(response.getRspObject().getMatchAllPeopleNum());
                        endMsg.setLiveTime(response.getRspObject().getLiveTime());
                        onEndLive(endMsg);
                    }
                } else if (response.getErrNo() == 1380) {
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                            "live_room_join_room_event_result",
                            "type", "failure",
                            "failure_reason",
                            ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    roomStateListener.onReconnect();
                } else {
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                            "live_room_join_room_event_result",
                            "type", "failure",
                            "failure_reason",
                            ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    LogUtil.e("RoomPresenter", "RoomPresenter doJoinRoomAction() errorCode:" + response.getErrNo());
                    roomStateListener.onRequestFailed(new HttpResult(-1, null, null));
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                // A network failure is reported, and the original HttpResult goes to the listener.
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                        "live_room_join_room_event_result",
                        "type", "failure",
                        "failure_reason", ErrorTypeUtil.getNetworkFailureHint(KsyunLiveClient.sApplicationContext));
                LogUtil.e("RoomPresenter", "RoomPresenter doJoinRoomAction()  onFailure() ksvcHttpError =" + ksvcHttpError.getStatusCode());
                roomStateListener.onRequestFailed(ksvcHttpError);
            }
        });
    }

    public void checkRelation(int userId, final QueryRelationCallback relationCallback) {
        // The reply's boolean goes to setLoading, and as 1 or 0 to onNetworkChanged, before
        // relationCallback runs. A null relationCallback is allowed in every branch.
        this.relationApi.isRelated(1, userId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<IsRelatedResponse> response = ResponseParser.parseResponse(jsonObject, IsRelatedResponse.class);
                if (response.isSuccess()) {
                    viewCallbacks.setLoading(response.getRspObject().isResult());
                    roomStateListener.onNetworkChanged(response.getRspObject().isResult() ? 1 : 0);
                    if (relationCallback != null) {
                        relationCallback.onSuccess();
                    }
                } else if (relationCallback != null) {
                    relationCallback.onFailure();
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                if (relationCallback != null) {
                    relationCallback.onFailure();
                }
            }
        });
    }

    private void quitRongRoom(int mode) {
        // The result of quitting is not checked, and both callbacks are empty.
        ChatManager.quitChatRoom2(mode, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public void leaveRoom(final int mode, final boolean forceKick) {
        // Tells the server the user left. The chat room is quit here only when forceKick is set
        // and the server reply is successful.
        this.roomApi.userEnterOrQuitRoom(false, mode, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("RoomPresenter", "RoomPresenter  response = " + jsonObject);
                BaseResponse<UserEnterOrQuitRoomRsp> baseResponse = ResponseParser.parseResponse(jsonObject, UserEnterOrQuitRoomRsp.class);
                if (baseResponse.isSuccess()) {
                    UserEnterOrQuitRoomRsp response = baseResponse.getRspObject();
                    if (forceKick) {
                        quitRongRoom(mode);
                    }
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
            }
        });
    }


    public void sendComment(final String comment, final int commentType, final int roomId) {
        Log.d("RoomPresenter", "" + roomId);
        // The reply is handled by error number. Success, 1300 and 3001 clear the input. 1250
        // clears it only for commentType 1. Other errors and network failures leave the input as
        // it is.
        this.roomApi.sendComment(comment, roomId, commentType, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("RoomPresenter", jsonObject.toString());
                BaseResponse<SendCommentRsp> response = ResponseParser.parseResponse(jsonObject, SendCommentRsp.class);
                if (response.isSuccess()) {
                    messageHandler.onClear();
                    if (commentType == 2) {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_barrage_event_result",
                                "type", "success");

                        // The diamond count from the reply replaces the stored balance and is
                        // saved before GiftSendEvent is posted, so subscribers read the new
                        // balance.
                        UserInfoManager.getUserInfo().setUserDiamond(response.getRspObject().getDiamond());
                        UserInfoManager.saveUserInfo();
                        EventBus.getDefault().post(new EventMessages.GiftSendEvent());
                        UserInfo userInfo = UserInfoManager.getUserInfo();
                        if (userInfo != null) {
                            ((BaseRoomActivity) roomStateListener).getChatPanel().enqueueDanmaku(userInfo.getAvatarUrl(), userInfo.getUserName(), comment, UserInfoManager.getBusinessId(), userInfo.getUserId());
                        }

                        // The charm value from the reply is passed to the view through
                        // onPageSelected.
                        viewCallbacks.onPageSelected(response.getRspObject().getCharmValue());
                    } else if (commentType == 1) {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_comment_event_result",
                                "type", "success");
                        // For commentType 1 the comment is built from the current user and shown
                        // through the activity's own panel, which shows it with delay 1.
                        UserInfo userInfo = UserInfoManager.getUserInfo();
                        STCommentMsg msg = new STCommentMsg();
                        msg.setText(comment);
                        if (userInfo != null) {
                            msg.setName(userInfo.getUserName());
                            msg.setOpenId(userInfo.getUserId());
                            msg.setLevel(userInfo.getLevel());
                        }
                        ((BaseRoomActivity) roomStateListener).getCharmPanel().onComment(msg);
                    }
                    Log.d("RoomPresenter", "doSendComment success, comment = " + comment);
                } else if (response.getErrNo() == 1300) {
                    if (commentType == 2) {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_barrage_event_result",
                                "type", "failure",
                                "failure_reason",
                                ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    } else {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_comment_event_result",
                                "type", "failure",
                                "failure_reason",
                                ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    }

                    messageHandler.onClear();
                    roomStateListener.onErrorWithMessage(1300, "");
                } else if (response.getErrNo() == 3001) {
                    if (commentType == 2) {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_barrage_event_result",
                                "type", "failure",
                                "failure_reason",
                                ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    } else {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_comment_event_result",
                                "type", "failure",
                                "failure_reason",
                                ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    }
                    messageHandler.onClear();
                    roomStateListener.onErrorWithMessage(3001, "");
                } else if (response.getErrNo() == 1250) {
                    if (commentType == 2) {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_barrage_event_result",
                                "type", "failure",
                                "failure_reason",
                                ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    } else {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_comment_event_result",
                                "type", "failure",
                                "failure_reason",
                                ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    }

                    // Error number 1250 passes the server's own error message to the listener. A
                    // type-1 comment is then still shown locally through this panel's onComment.
                    roomStateListener.onErrorWithMessage(1250, response.getRspHeader().getErrMsg());

                    if (commentType == 1) {
                        messageHandler.onClear();
                        STCommentMsg msg = new STCommentMsg();
                        msg.setText(comment);
                        UserInfo userInfo = UserInfoManager.getUserInfo();
                        if (userInfo != null) {
                            msg.setName(userInfo.getUserName());
                            msg.setOpenId(userInfo.getUserId());
                            msg.setLevel(userInfo.getLevel());
                        }
                        onComment(msg);
                    }
                } else {
                    // Any other error number is only reported. The listener is not told, and the
                    // input keeps its text.
                    if (commentType == 2) {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_barrage_event_result",
                                "type", "failure",
                                "failure_reason",
                                ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    } else {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_comment_event_result",
                                "type", "failure",
                                "failure_reason",
                                ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, response.getErrNo()));
                    }
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                // A network failure is reported under the barrage or comment event, depending on
                // commentType, and logged.
                if (commentType == 2) {
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                            "live_barrage_event_result",
                            "type", "failure",
                            "failure_reason",
                            ErrorTypeUtil.getNetworkFailureHint(KsyunLiveClient.sApplicationContext));
                } else {
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                            "live_comment_event_result",
                            "type", "failure",
                            "failure_reason",
                            ErrorTypeUtil.getNetworkFailureHint(KsyunLiveClient.sApplicationContext));
                }

                Log.d("RoomPresenter", "doSendComment failure");
            }
        });
    }

    public void setRank(int rank) {
        this.viewCallbacks.onRankChanged(rank);
    }

    public void onRoomInOut(final STRoomInOutMsg msg, int delay) {
        // The view and the message handler both get the same message and delay.
        this.viewCallbacks.onRoomInOut(msg, delay);
        this.messageHandler.onUserEnterOrLeave(msg, delay);
    }

    public void onAnchorManLevel(final STAnchorManLevelMsg levelMsg, int delay) {
        this.viewCallbacks.onAnchorLevelChanged(levelMsg, delay);
    }

    public void onAudienceNum(final STAudienceNumMsg audienceNumMsg, int delay) {
        this.viewCallbacks.onAudienceCountChanged(audienceNumMsg, delay);
    }

    public void onLikeMessages(List<STClickLikeMsg> msgList, int delay) {
        // The total only grows while it is below 100, and is then capped. For example, Nums of 60,
        // 50 and 30 give 60, then 110, then 30 is skipped, and the cap makes it 100, so
        // setFollowState(true) runs 100 times.
        int clickNum = 0;
        LogUtil.d("CLICK_LIKE", "RoomPresenter->onFavouriteArrival:点赞人数:" + msgList.size());
        for (STClickLikeMsg msg : msgList) {
            if (clickNum < 100) {
                clickNum += msg.Num;
            }
            // Users already in likedUserIds still add to the count but are not shown again.
            if (!this.likedUserIds.contains("" + msg.OpenId)) {
                this.messageHandler.onLikeReceived(msg);
                this.likedUserIds.add("" + msg.OpenId);
            }
        }
        if (clickNum > 100) {
            clickNum = 100;
        }
        LogUtil.d("CLICK_LIKE", "RoomPresenter->onFavouriteArrival:点赞个数:" + clickNum);
        for (int i = 0; i < clickNum; i++) {
            this.roomStateListener.setFollowState(true);
        }
    }

    public void clearLikes() {
        // Empties the list and then sets it to null. onLikeMessages and sendSelfLikeMsg read it
        // without a null check, so this must come after like handling has ended.
        this.likedUserIds.clear();
        this.likedUserIds = null;
    }

    public void onRoomBroadcast(final STRoomBroadCastMsg msg, int delay) {
        this.messageHandler.onBroadcastReceived(msg, delay);
    }

    public void onRoomManager(STRoomManagerMsg msg) {
        this.messageHandler.onManagerChanged(msg);
    }

    public void onEndLive(STEndLiveMsg msg) {
        // The charm value is copied as well. For an end built in joinRoom it keeps the message's
        // default.
        EndLiveResponse indexTotal = new EndLiveResponse();
        indexTotal.setViewerNum(msg.ViewerNum);
        indexTotal.setLiveTime(msg.LiveTime);
        indexTotal.setCharmValue(msg.CharmValue);
        this.roomStateListener.onLiveEnded(indexTotal);
    }

    public void onComment(STCommentMsg msg) {
        // Without a delay argument, the comment is shown with delay 1.
        this.messageHandler.onCommentReceived(msg, 1);
    }

    public void onComment(STCommentMsg msg, int delay) {
        this.messageHandler.onCommentReceived(msg, delay);
    }

    public void onGift(STGiftMsg msg) {
        this.messageHandler.onGiftMessage(msg);
    }

    public void onSystem(STSystemMsg msg, int delay) {
        this.messageHandler.onSystemMessage(msg, delay);
    }

    public void onShareRoom(STShareRoomMsg msg, int delay) {
        this.messageHandler.onRoomShared(msg, delay);
    }

    public void onLiveState(STLiveStateMsg msg, int delay) {
        // Every live-state message mutes the player before it is forwarded. The delay is not
        // passed on.
        this.roomStateListener.setMuted(true);
        this.roomStateListener.onLiveStateChanged(msg);
    }

    public void onRelation(STRelationMsg msg, int delay) {
        this.messageHandler.onRelationChanged(msg, delay);
    }

    public void followUser(final String from, final int anchorId) {
        // from must not be null. Only a successful reply whose result is true has any effect, and
        // failures are silent.
        this.relationApi.createRelation(1, anchorId, new ResultCallback() {
            public void onSuccess(JSONObject obj) {
                BaseResponse<IsRelatedResponse> response = ResponseParser.parseResponse(obj, IsRelatedResponse.class);
                if (response.isSuccess() && ((IsRelatedResponse) response.getRspObject()).isResult()) {
                    // Only the "RoomOwnerInfoPop" caller also sets the view to refreshing.
                    if (from.equals("RoomOwnerInfoPop")) {
                        CharmPanel.this.viewCallbacks.setRefreshing(true);
                    }
                    // A relation message for the current user, with the value 1015, is shown
                    // locally at once with delay 0. setLoading(true) then marks the follow as
                    // done.
                    CharmPanel.this.messageHandler.onRelationChanged(new STRelationMsg(CharmPanel.this.roomInfo.getRoomId(), UserInfoManager.getUserInfo().getUserName(), UserInfoManager.getUserInfo().getAvatarUrl(), UserInfoManager.getUserInfo().getUserId(), UserInfoManager.getUserInfo().getLevel(), 1015, false), 0);
                    CharmPanel.this.viewCallbacks.setLoading(true);
                }
            }

            public void onFailure(HttpResult ksvcHttpError) {
            }
        });
    }

    public void onUserEnterOrQuit(UserEnterOrQuitRoomRsp response) {
        this.viewCallbacks.onUserEnterOrQuit(response);
    }

    public void onRoomUsers(List<RoomUserInfo> userList) {
        this.viewCallbacks.onRoomUsersLoaded(userList);
    }

    public void onUserCommentForbidden(STUserCommentForbiddenMsg msg, int delay) {
        this.messageHandler.onCommentForbidden(msg, delay);
    }

    public void onOutRoom(STOutRoomMsg msg) {
        this.messageHandler.onUserLeft(msg);
    }

    public void onRoomUserLevelup(STRoomUserLevelupMsg msg, int delay) {
        this.messageHandler.onUserLevelUp(msg, delay);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
