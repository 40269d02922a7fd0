/*
 * Receives room messages from the event bus, parses their JSON payloads and passes typed message
 * objects to hooks that concrete live-room activities implement. It also drives the gift, chat and
 * charm panels and the danmaku animation layer itself. Heartbeat events and chat-room end messages
 * both lead to the single end-of-live hook, and a shared flag lets it fire only once. Private and
 * chat-room gift messages share one bounded set of seen message numbers, so a gift that arrives on
 * both channels is handled once. Subclasses must fill the panel fields and set the room id before
 * messages arrive, because parsing filters on that id.
 */
package com.ksyun.android.ddlive.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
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
import com.ksyun.android.ddlive.bean.message.STUserLevelupMsg;
import com.ksyun.android.ddlive.bean.message.STWarnMsg;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.cache.helper.BlackListCache;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.DanmakuCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.callback.GiftCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.callback.GiftEntry;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.CharmPanel;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.DanmakuPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerBottomFragmentSwitcher;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.JumpAccountAtyUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for live-room screens. Subclasses supply a handler for each parsed message kind
 * and assign the panel fields. This class answers danmaku display and gift send callbacks by
 * forwarding them to the periscope layout.
 */
public abstract class BaseRoomActivity extends BaseLiveActivity implements DanmakuCallbacks.DanmakuDisplay,
        GiftCallbacks.GiftSendListener {
    /**
     * Static, so one value is shared across all instances. It is separate from the per-instance
     * roomId that the message filter compares against.
     */
    private static int currentRoomId;
    /** The fragment each container shows, for switchFragmentByIndex. */
    private final SparseArray<Fragment> shownFragments = new SparseArray<Fragment>();
    protected LivePlayerBottomFragmentSwitcher bottomSwitcher;
    /**
     * Public panels are assigned by subclasses, and the message handling in this class uses them
     * once they are set.
     */
    public CharmPanel charmPanel;
    public GiftPresenter giftPanel;
    public DanmakuPresenter chatPanel;
    public PeriscopeLayout periscopeLayout;
    protected int roomId;
    /**
     * Volatile flag read by both message branches. When it is false, text messages are dropped
     * before any JSON parsing. It is changed through setAcceptMessages.
     */
    protected volatile boolean acceptMessages = true;
    /**
     * Non-null while a no-money dialog is up. The null checks in onErrorWithMessage and
     * onGiftSelected stop a second one from being created, and every click handler clears it.
     */
    private Dialog noMoneyDialog = null;
    /**
     * Keeps insertion order, so iteration starts at the oldest number, which is the one
     * addReceivedNo evicts.
     */
    private LinkedHashSet<Integer> receivedNos = new LinkedHashSet<>();
    /**
     * Created in onCreate, and every payload decode goes through it.
     */
    private Gson gson;
    /**
     * Holds the last audience list decoded from an AudienceListMsg payload.
     */
    private List<RoomUserInfo> roomUsers;
    private List<UserBlackListInfo> blackList = new ArrayList<>();
    /**
     * Read once when the instance is built. System messages with a positive business id are shown
     * only when that id equals this value.
     */
    private int businessId = UserInfoManager.getBusinessId();
    /**
     * Set by whichever end signal arrives first, heartbeat or chat-room message, so onEndLiveMsg
     * runs only once per activity.
     */
    protected boolean liveEnded = false;

    /**
     * Writes a value shared by every room activity instance, not just this one.
     */
    public static void setCurrentRoomId(int id) {
        currentRoomId = id;
    }

    public static int getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Delegates to the gift panel, so giftPanel must be set before danmaku callbacks reach this
     * method.
     */
    public GiftEntry createDanmakuItem(int type, int seqid, int giftId) {
        return giftPanel.takeGiftAtPosition(type, seqid, giftId);
    }

    public CharmPanel getCharmPanel() {
        return charmPanel;
    }

    @Override
    public void showDanmaku(int type, DanmakuCallbacks.DanmakuAnimationListener listener, int seqid) {
        // The layout is nulled in onDestroy, so danmaku requests that arrive after that are
        // ignored.
        if (periscopeLayout != null) {
            periscopeLayout.showDamukuAnimation(type, listener, seqid);
        }
    }

    /**
     * Maps a server error code to user feedback: a top snack bar with the server's text, a fixed
     * forbidden-comment text, or a recharge dialog. Any other code does nothing. Snack bars use
     * the application context and stay for 3500 ms.
     */
    public void onErrorWithMessage(int code, String message) {
        switch (code) {
            case 1250:
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500).show();
                break;
            case 1300:          //用户被禁言
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.user_forbidden), 3500).show();
                break;
            case 3001:
                // Only one dialog exists at a time. DismissDialogClick or ReportedChargeClick
                // clears the field, and after that the next error can open a new dialog.
                if (noMoneyDialog == null) {
                    noMoneyDialog = DialogUtil.getInstants(BaseRoomActivity.this).
                            CreateDialog(getString(R.string.no_money_for_comments_title), getString(R.string.no_noey_please_charge),
                                    getString(R.string.cancel), getString(R.string.charge), new DismissDialogClick(),
                                    new ReportedChargeClick(),
                                    false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onGiftSend(GiftItem giftItem, int type, String msg, String userId, int seqid, int giftId) {
        // Forwards straight to the periscope layout, so periscopeLayout must be set whenever a
        // gift is sent.
        periscopeLayout.showGiftAnimation(giftItem, type, msg, userId, seqid, giftId);
    }

    /**
     * The abstract hooks below are called from the chat-room branch with the decoded payload. The
     * int they receive as the second argument is the message's PosType, or 0 when it is absent.
     */
    protected abstract void onAnchorManLevelMsg(STAnchorManLevelMsg anchorManLevelMsg, int roomId);

    protected abstract void onAudienceNumMsg(STAudienceNumMsg audienceNumMsg, int roomId);

    /**
     * Default comment handling pushes the comment into the chat panel if there is one, and
     * subclasses may override it. On the chat-room path, comments whose sender is in the black
     * list cache never reach this method.
     */
    protected void onCommentMsg(STCommentMsg commentMsg, int roomId) {
        if (chatPanel != null) {
            chatPanel.onCommentArrived(commentMsg);
        }
    }

    /**
     * Called from both the heartbeat path and the chat-room path, and at most once per instance
     * because of liveEnded.
     */
    protected abstract void onEndLiveMsg(STEndLiveMsg endLiveMsg);

    protected abstract void onGainNumMsg(STGainNumMsg gainNumMsg, int roomId);

    /**
     * First moves the charm panel to the page for the gift's charm value, then queues the gift on
     * the gift panel. Each step is skipped if its panel is null. This runs before the subclass
     * hook onGiftReceived sees the same message.
     */
    protected void onGiftMsg(STGiftMsg giftMsg) {
        if (charmPanel != null) {
            charmPanel.selectPage(giftMsg.getCharmValue());
        }
        if (giftPanel != null) {
            giftPanel.onGiftArrival(giftMsg);
        }
    }

    protected abstract void onLiveStateMsg(STLiveStateMsg liveStateMsg, int roomId);

    protected abstract void onOutRoomMsg(STOutRoomMsg outRoomMsg);

    protected abstract void onRelationMsg(STRelationMsg relationMsg, int roomId);

    protected abstract void onRoomBroadCastMsg(STRoomBroadCastMsg roomBroadCastMsg, int roomId);

    protected abstract void onRoomInOutMsg(STRoomInOutMsg roomInOutMsg, int roomId);

    protected abstract void onRoomManagerMsg(STRoomManagerMsg roomManagerMsg);

    protected abstract void onRoomUserLevelupMsg(STRoomUserLevelupMsg roomUserLevelupMsg, int roomId);

    protected abstract void onShareRoomMsg(STShareRoomMsg shareRoomMsg, int roomId);

    protected abstract void onSystemMsg(STSystemMsg systemMsg, int roomId);

    protected abstract void onUserCommentForbiddenMsg(STUserCommentForbiddenMsg userCommentForbiddenMsg, int roomId);

    public void showMessage(String message) {
        // isForeground comes from the base activity, so messages are silently dropped while the
        // screen is in the background.
        if (isForeground) {
            showSnackBar(message, false);
        }
    }

    /**
     * Called with the list decoded from an audience-list message, right after the audience count
     * hook for the same message.
     */
    protected abstract void onRoomUsersUpdated(List<RoomUserInfo> roomUsers);

    protected abstract void onClickLikeMsgs(List<STClickLikeMsg> list, int roomId);

    /**
     * While this is false, later private and chat-room text messages are discarded unparsed until
     * it is set to true again.
     */
    protected void setAcceptMessages(boolean acceptMessages) {
        this.acceptMessages = acceptMessages;

    }

    public GiftPresenter getGiftPanel() {
        return giftPanel;
    }

    /**
     * The message filter compares each incoming RoomId against this value, so it must be set
     * before messages for the room arrive. Until then it is 0, and any message carrying a non-zero
     * RoomId is dropped.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Called after onGiftMsg for each gift number not yet seen, whichever channel it came from.
     */
    protected abstract void onGiftReceived(STGiftMsg giftMsg);

    public DanmakuPresenter getChatPanel() {
        return chatPanel;
    }

    /**
     * Shows fragment in the container, hiding the one shown there before. A fragment is added the
     * first time, tagged with its index, and only shown again later.
     */
    public void switchFragmentByIndex(int containerId, Fragment fragment, int index, boolean addToBackStack) {
        // A null fragment leaves the container untouched and commits nothing.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Keyed by container id, so each container keeps track of its own shown fragment.
        Fragment current = shownFragments.get(containerId);
        // Hiding is skipped when the same fragment is requested again, so selecting it twice just
        // shows it again.
        if (current != null && current != fragment) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // The tag is the index as a string; for example, index 2 gives the tag "2", and the
            // same string names the back stack entry.
            transaction.add(containerId, fragment, String.valueOf(index));
        }
        if (addToBackStack) {
            transaction.addToBackStack(String.valueOf(index));
        }
        // Allows the commit after the activity state has been saved, at the cost that this change
        // may not survive a state restore.
        transaction.commitAllowingStateLoss();
        // Recorded after the commit so the next switch on this container hides this fragment.
        shownFragments.put(containerId, fragment);
    }

    /**
     * Remembers a message number; returns false if it was already seen.
     * Only the most recent numbers are kept, the oldest is dropped first.
     */
    public boolean addReceivedNo(int no) {
        // Evicts before adding. At 501 entries the oldest is dropped and the new number brings the
        // count back to 501, so the set never grows past 501. Eviction happens even when the
        // number turns out to be a duplicate.
        if (receivedNos.size() > 500) {
            Iterator<Integer> iterator = receivedNos.iterator();
            iterator.next();
            iterator.remove();
        }
        // LinkedHashSet.add returns false for a number already present, and callers use that to
        // skip a repeated gift.
        return receivedNos.add(no);
    }

    @Override
    public void onGiftSelected(int type) {
        // Type 2 shows a network-failure snack bar. Type 1 opens the recharge dialog with
        // ChargeClick, which, unlike ReportedChargeClick, reports no analytics event. Other types
        // do nothing.
        if (2 == type) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().
                    getString(R.string.send_gift_failed_check_net), 3500).show();
        } else if (1 == type) {
            if (noMoneyDialog == null) {
                noMoneyDialog = DialogUtil.getInstants(BaseRoomActivity.this).
                        CreateDialog(getString(R.string.no_money_for_comments_title), getString(R.string.no_noey_please_charge),
                                getString(R.string.cancel), getString(R.string.charge), new DismissDialogClick(),
                                new ChargeClick(),
                                false);
            }
        }

    }

    public int getRoomId() {
        return roomId;
    }

    public void setChatMode(int type) {
        // chatPanel must be non-null when this is called.
        chatPanel.releaseSlot(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any message event is parsed, since every payload decode uses gson.
        gson = new Gson();
        // Takes a snapshot of the black list cache at creation time.
        blackList = BlackListCache.getAll();
        Log.d("BaseRoomActivity", "BaseRoom Activity onCreate ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BaseRoomActivity", "BaseRoom Activity onDestroy ");
        // Drops queued gift animations so none run after the activity is gone.
        if (giftPanel != null) {
            giftPanel.clearQueue();
        }
        if (periscopeLayout != null) {
            // Clearing the reference turns showDanmaku into a no-op from here on.
            periscopeLayout = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 心跳结果的返回的事件
     *
     * @param eventReportHeartBeatResponse
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessages.HeartBeatEvent eventReportHeartBeatResponse) {
        LogUtil.d("heartbeat", "BaseRoomActivity - onEventMainThread - EventReportHeartBeatResponse : " + eventReportHeartBeatResponse.getResponse().RoomLiveType);
        // Only RoomLiveType 2 triggers the end path. The response's live time, viewer count and
        // charm value are copied into a new STEndLiveMsg, so subclasses handle both end signals
        // the same way.
        if (eventReportHeartBeatResponse.getResponse().RoomLiveType == 2) {//结束直播
            // Shared with the chat-room EndLiveMsg case, and whichever signal arrives first wins.
            if (!liveEnded) {
                LogUtil.d("heartbeat", "BaseRoomActivity -onEventMainThread - if (!mEndLiveState) " + eventReportHeartBeatResponse.getResponse().RoomLiveType);
                liveEnded = true;
                STEndLiveMsg endLiveMsg = new STEndLiveMsg();
                endLiveMsg.setLiveTime(eventReportHeartBeatResponse.getResponse().LiveTime);
                endLiveMsg.setViewerNum(eventReportHeartBeatResponse.getResponse().ViewerNum);
                endLiveMsg.setCharmValue(eventReportHeartBeatResponse.getResponse().CharmValue);
                onEndLiveMsg(endLiveMsg);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessages.MessageReceivedEvent messageReceivedEvent) {
        // Only status 0 is processed, and every other status is ignored.
        switch (messageReceivedEvent.getStatus()) {
            case 0:
                // Only PRIVATE and CHATROOM conversations are handled, and other conversation
                // types fall through to the default.
                switch (messageReceivedEvent.getMessage().getConversationType()) {
                    case PRIVATE:
                        // 单对单的消息
                        MessageContent messageContent = messageReceivedEvent.getMessage().getContent();
                        if (messageContent instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) messageContent;
                            Log.d("CHARGE", textMessage.getContent());
                            // Empty content or a cleared acceptMessages flag drops the message
                            // here, before any parsing.
                            if (!TextUtils.isEmpty(textMessage.getContent()) && acceptMessages) {
                                try {
                                    JSONObject jsonObject = new JSONObject(textMessage.getContent());
                                    int msgType = jsonObject.getInt("MsgType");
                                    // The value is unused, but getInt throws JSONException when
                                    // Time is missing or not numeric, so such messages are dropped
                                    // by the catch below.
                                    jsonObject.getInt("Time");
                                    int room_id = -1;
                                    if (jsonObject.has("RoomId")) {
                                        room_id = jsonObject.getInt("RoomId");
                                        // This break leaves the conversation-type switch, not the
                                        // msgType switch, so a message for another room is dropped
                                        // before any type is handled.
                                        if (room_id != BaseRoomActivity.this.getRoomId()) {
                                            break;
                                        }
                                    }

                                    if (jsonObject.has("OmitLowerVersionNo")) {
                                        int OmitLowerVersionNo = jsonObject.getInt("OmitLowerVersionNo");
                                        // 0 means there is no version floor. Any other value goes
                                        // to Utils.checkVersionValid, and a false result drops the
                                        // message.
                                        if (OmitLowerVersionNo != 0) {
                                            if (!Utils.checkVersionValid(OmitLowerVersionNo)) {
                                                break;  //忽略较低版本
                                            }
                                        }
                                    }

                                    // Required field: a missing No throws and drops the message,
                                    // even for types that never use it.
                                    int no = jsonObject.getInt("No");

                                    switch (msgType) {

                                        // Only the current user's own stored level is touched
                                        // here, and no hook is called.
                                        case 18: {
                                            String levelupMsgStr = jsonObject.getString("UserLevelupMsg");
                                            if (!TextUtils.isEmpty(levelupMsgStr)) {
                                                STUserLevelupMsg stUserLevelupMsg = gson.fromJson(levelupMsgStr, STUserLevelupMsg.class);
                                                UserInfo Self_userInfo = UserInfoManager.getUserInfo();
                                                // Raises the stored level only when the message
                                                // carries a higher one, then persists it. For
                                                // example, stored 5 with message 7 saves 7, while
                                                // message 4 saves nothing.
                                                if (Self_userInfo.getLevel() < stUserLevelupMsg.getLevel()) {
                                                    Self_userInfo.setLevel(stUserLevelupMsg.getLevel());
                                                    UserInfoManager.saveUserInfo();
                                                }
                                            }
                                        }
                                        break;

                                        case 3: {   //礼物消息
                                            // Shares receivedNos with the chat-room gift case, so
                                            // the same No seen on both channels is handled only
                                            // once.
                                            if (addReceivedNo(no)) {
                                                String giftMsgStr = jsonObject.getString("GiftMsg");
                                                if (!TextUtils.isEmpty(giftMsgStr)) {
                                                    STGiftMsg giftMsg = gson.fromJson(giftMsgStr, STGiftMsg.class);
                                                    Log.i("onGiftArrival", "msg" + giftMsg);

                                                    //拉取新的礼物映射表
                                                    if (UserInfoManager.getAllGiftMap() == null) {
                                                        com.ksyun.android.ddlive.gift.GiftManager.loadGiftList();
                                                    } else {
                                                        // The gift type is widened to long for the key
                                                        // lookup. The gift is dispatched right after this
                                                        // check in the same pass, whether or not a reload
                                                        // was started.
                                                        if (!UserInfoManager.getAllGiftMap().containsKey((long) giftMsg.getGiftType())) {
                                                            com.ksyun.android.ddlive.gift.GiftManager.loadGiftList();
                                                        }
                                                    }
                                                    // onGiftMsg updates the panels first, and then the
                                                    // subclass hook receives the same object.
                                                    BaseRoomActivity.this.onGiftMsg(giftMsg);
                                                    BaseRoomActivity.this.onGiftReceived(giftMsg);
                                                }
                                            }

                                        }
                                        break;
                                        case 22: {        //设置、取消管理员
                                            Log.d("ROOMIN-->", "dddd");
                                            String roomManageMsgStr = jsonObject.getString("RoomManagerMsg");
                                            if (!TextUtils.isEmpty(roomManageMsgStr)) {
                                                STRoomManagerMsg stRoomManagerMsg = gson.fromJson(roomManageMsgStr, STRoomManagerMsg.class);
                                                // The manager change goes only to the subclass hook,
                                                // with no room-level position value.
                                                onRoomManagerMsg(stRoomManagerMsg);
                                            }
                                        }
                                        break;
                                        case 24: {        //用户被拉黑
                                            Log.d("ROOM_BLACK->", "dddd");
                                            String outRoomMsgStr = jsonObject.getString("OutRoomMsg");
                                            if (!TextUtils.isEmpty(outRoomMsgStr)) {
                                                STOutRoomMsg stOutRoomMsg = gson.fromJson(outRoomMsgStr, STOutRoomMsg.class);
                                                // Handed straight to the subclass hook, which
                                                // decides what removal from the room means for the
                                                // screen.
                                                onOutRoomMsg(stOutRoomMsg);
                                            }

                                        }
                                        break;
                                        case 27: {
                                            Log.d("WarnMsg Arrival->", "dev");
                                            String warnMsgStr = jsonObject.getString("WarnMsg");
                                            if (!TextUtils.isEmpty(warnMsgStr)) {
                                                STWarnMsg warnMsg = gson.fromJson(warnMsgStr, STWarnMsg.class);
                                                // The warning text is shown through showForbidInfo,
                                                // with this message's type passed along as its kind.
                                                showForbidInfo(warnMsg.getText(), 27);
                                            }
                                        }
                                        break;
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case CHATROOM:
                        // 聊天室的消息
                        MessageContent messageContent1 = messageReceivedEvent.getMessage().getContent();
                        if (messageContent1 instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) messageContent1;
                            if (!TextUtils.isEmpty(textMessage.getContent()) && acceptMessages) {
                                try {
                                    JSONObject jsonObject = new JSONObject(textMessage.getContent());

                                    int msgType = jsonObject.getInt("MsgType");
                                    jsonObject.getInt("Time");
                                    // Unlike the private branch, No is read before the room and
                                    // version checks, but it is required here as well.
                                    int no = jsonObject.getInt("No");
                                    // PosType defaults to 0 when absent, and it is what every
                                    // chat-room hook receives as its second argument.
                                    int posType = 0;
                                    if (jsonObject.has("PosType")) {  //类型
                                        posType = jsonObject.getInt("PosType");
                                    }
                                    // The room check runs only when RoomId is present, so a
                                    // message without it is accepted for any room.
                                    int room_id = 0;
                                    if (jsonObject.has("RoomId")) {//过滤非本房消息
                                        room_id = jsonObject.getInt("RoomId");
                                        if (room_id != BaseRoomActivity.this.getRoomId()) {
                                            break;
                                        }
                                    }

                                    if (jsonObject.has("OmitLowerVersionNo")) {
                                        int OmitLowerVersionNo = jsonObject.getInt("OmitLowerVersionNo");
                                        if (OmitLowerVersionNo != 0) {
                                            if (!Utils.checkVersionValid(OmitLowerVersionNo)) {
                                                break;  //忽略较低版本
                                            }
                                        }
                                    }

                                    // Unknown types fall through without any action.
                                    switch (msgType) {
                                        case 3: {
                                            if (addReceivedNo(no)) {
                                                String giftMsgStr = jsonObject.getString("GiftMsg");
                                                if (!TextUtils.isEmpty(giftMsgStr)) {
                                                    STGiftMsg giftMsg = gson.fromJson(giftMsgStr, STGiftMsg.class);
                                                    LogUtil.d("GIFT", "BaseRoomActivity->onEventMainThread: " + giftMsg.toString());
                                                    // A missing map, or one without this gift type,
                                                    // triggers a gift list reload before the gift is
                                                    // dispatched.
                                                    if (UserInfoManager.getAllGiftMap() == null) {
                                                        com.ksyun.android.ddlive.gift.GiftManager.loadGiftList();
                                                    } else {
                                                        if (!UserInfoManager.getAllGiftMap().containsKey((long) giftMsg.getGiftType())) {
                                                            com.ksyun.android.ddlive.gift.GiftManager.loadGiftList();
                                                        }
                                                    }
                                                    onGiftMsg(giftMsg);
                                                    onGiftReceived(giftMsg);
                                                } else {
                                                    LogUtil.d("GIFT", "BaseRoomActivity->onEventMainThread: 礼物消息为空");
                                                }
                                            }
                                        }
                                        break;

                                        case 6: {
                                            String audienceNumMsgStr = jsonObject.getString("AudienceNumMsg");
                                            if (!TextUtils.isEmpty(audienceNumMsgStr)) {
                                                STAudienceNumMsg stAudienceNumMsg = gson.fromJson(audienceNumMsgStr, STAudienceNumMsg.class);
                                                // The second argument is posType, not the room id.
                                                onAudienceNumMsg(stAudienceNumMsg, posType);
                                            }
                                        }
                                        break;

                                        case 4: {
                                            String anchorMsgStr = jsonObject.getString("AnchorManLevelMsg");
                                            if (!TextUtils.isEmpty(anchorMsgStr)) {
                                                STAnchorManLevelMsg stAnchorManLevelMsg = gson.fromJson(anchorMsgStr, STAnchorManLevelMsg.class);
                                                onAnchorManLevelMsg(stAnchorManLevelMsg, posType);
                                            }
                                        }
                                        break;

                                        case 5: {
                                            // Fallbacks for an incomplete nested payload: every
                                            // count defaults to 0.
                                            int num = 0, userId = 0, charmValue = 0;
                                            String roomUserList = null;
                                            String str = jsonObject.getString("AudienceListMsg");
                                            // The AudienceListMsg string is JSON in its own right
                                            // and is parsed separately, so a failure inside it
                                            // does not drop the outer message.
                                            try {
                                                JSONObject pushJSON = new JSONObject(str);
                                                roomUserList = pushJSON.getString("RoomUserList");
                                                num = pushJSON.getInt("Total");
                                                userId = pushJSON.getInt("RoomId");
                                                charmValue = pushJSON.getInt("CharmValue");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                JsonArray roomUserJson = new JsonArray();
                                                roomUserList = roomUserJson.toString();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }
                                            // The audience count is reported every time, even
                                            // after a failed inner parse.
                                            STAudienceNumMsg stAudienceNumMsg = new STAudienceNumMsg();
                                            stAudienceNumMsg.setNum(num);
                                            stAudienceNumMsg.setRoomId(userId);
                                            stAudienceNumMsg.setCharmValue(charmValue);
                                            onAudienceNumMsg(stAudienceNumMsg, posType);
                                            // Skipped only when roomUserList is still null or
                                            // empty.
                                            if (!TextUtils.isEmpty(roomUserList)) {
                                                // The TypeToken keeps the generic element type, so
                                                // Gson builds RoomUserInfo objects rather than plain
                                                // maps.
                                                Type type = new TypeToken<List<RoomUserInfo>>() {
                                                }.getType();
                                                roomUsers = gson.fromJson(roomUserList, type);
                                                onRoomUsersUpdated(roomUsers);
                                            }

                                        }
                                        break;


                                        case 2: {          //点赞
                                            String clickStr = jsonObject.getString("ClickLikeMsg");
                                            LogUtil.d("CLICK_LIKE", "BaseRoomActivity->onEventMainThread: 点赞数据 " + clickStr);
                                            if (!TextUtils.isEmpty(clickStr)) {
                                                // Each array element is serialised back to a string
                                                // and decoded one at a time. Likes whose OpenId
                                                // equals the current user's id are left out; for
                                                // example, three entries with one from this user
                                                // give a list of two.
                                                JSONArray arr = new JSONArray(clickStr);
                                                List<STClickLikeMsg> likeMsgList = new ArrayList<>();
                                                for (int i = 0; i < arr.length(); i++) {
                                                    JSONObject temp = (JSONObject) arr.get(i);
                                                    String jsonStr = temp.toString();
                                                    STClickLikeMsg stClickLikeMsg = gson.fromJson(jsonStr, STClickLikeMsg.class);
                                                    if (stClickLikeMsg.OpenId != UserInfoManager.getUserInfo().getUserId()) {
                                                        likeMsgList.add(stClickLikeMsg);
                                                    }
                                                }
                                                // Called even when every entry was filtered out and
                                                // the list is empty.
                                                onClickLikeMsgs(likeMsgList, posType);
                                            } else {
                                                LogUtil.d("CLICK_LIKE", "BaseRoomActivity->onEventMainThread: 点赞消息为空");
                                            }
                                        }
                                        break;

                                        case 23: {         //主播状态
                                            String liveStateStr = jsonObject.getString("LiveStateMsg");
                                            if (!TextUtils.isEmpty(liveStateStr)) {
                                                STLiveStateMsg stLiveStateMsg = gson.fromJson(liveStateStr, STLiveStateMsg.class);
                                                onLiveStateMsg(stLiveStateMsg, posType);
                                            }
                                        }
                                        break;

                                        case 29: {
                                            String relationMsgStr = jsonObject.getString("RelationMsgEx");
                                            if (!TextUtils.isEmpty(relationMsgStr)) {
                                                STRelationMsg stRelationMsg = gson.fromJson(relationMsgStr, STRelationMsg.class);
                                                onRelationMsg(stRelationMsg, posType);
                                            }
                                        }
                                        break;
                                        case 10: {        //房间通知
                                            String roomBroadMsgStr = jsonObject.getString("RoomBroadCastMsg");
                                            if (!TextUtils.isEmpty(roomBroadMsgStr)) {
                                                STRoomBroadCastMsg stRoomBroadCastMsg = gson.fromJson(roomBroadMsgStr, STRoomBroadCastMsg.class);
                                                onRoomBroadCastMsg(stRoomBroadCastMsg, posType);
                                            }
                                        }
                                        break;

                                        case 12: {          //EndLiveMsg
                                            String liveEndStr = jsonObject.getString("EndLiveMsg");
                                            // The flag is checked together with the payload, so a
                                            // second EndLiveMsg, or one after a heartbeat end, is
                                            // ignored.
                                            if (!TextUtils.isEmpty(liveEndStr) && !liveEnded) {
                                                liveEnded = true;
                                                LogUtil.d("heartbeat", "BaseRoomActivity - ChatRoomMsg - EndLive");
                                                STEndLiveMsg stEndLiveMsg = gson.fromJson(liveEndStr, STEndLiveMsg.class);
                                                onEndLiveMsg(stEndLiveMsg);
                                                LogUtil.e("LogUtil", "BaseRoomActivity onEndLiveMsg");
                                            }
                                        }
                                        break;

                                        case 1: {        //评论
                                            String commentStr = jsonObject.getString("CommentMsg");
                                            if (!TextUtils.isEmpty(commentStr)) {
                                                STCommentMsg stCommentMsg = gson.fromJson(commentStr, STCommentMsg.class);

                                                // Checked against the live BlackListCache, not the
                                                // blackList snapshot taken in onCreate.
                                                if (!BlackListCache.exists(stCommentMsg.getOpenId())) {
                                                    onCommentMsg(stCommentMsg, posType);
                                                }

                                            }
                                        }
                                        break;

                                        case 7: {         //收益
                                            String gainNumStr = jsonObject.getString("GainNumMsg");
                                            if (!TextUtils.isEmpty(gainNumStr)) {
                                                STGainNumMsg stGainNumMsg = gson.fromJson(gainNumStr, STGainNumMsg.class);
                                                onGainNumMsg(stGainNumMsg, posType);
                                            }
                                        }
                                        break;

                                        case 28: {         //分享
                                            String shareRoomStr = jsonObject.getString("ShareRoomMsg");
                                            if (!TextUtils.isEmpty(shareRoomStr)) {
                                                STShareRoomMsg stShareRoomMsg = gson.fromJson(shareRoomStr, STShareRoomMsg.class);
                                                onShareRoomMsg(stShareRoomMsg, posType);
                                            }
                                        }
                                        break;

                                        case 11: {       //进出房间消息
                                            String roomInOutStr = jsonObject.getString("RoomInOutMsg");
                                            if (!TextUtils.isEmpty(roomInOutStr)) {
                                                STRoomInOutMsg stRoomInOutMsg = gson.fromJson(roomInOutStr, STRoomInOutMsg.class);
                                                onRoomInOutMsg(stRoomInOutMsg, posType);
                                            }
                                        }
                                        break;

                                        case 20: {        //用户被禁言
                                            Log.e("FORBID----->", "in");
                                            String userforbidStr = jsonObject.getString("UserCommentForbiddenMsg");
                                            if (!TextUtils.isEmpty(userforbidStr)) {
                                                STUserCommentForbiddenMsg stUserCommentForbiddenMsg = gson.fromJson(userforbidStr, STUserCommentForbiddenMsg.class);
                                                onUserCommentForbiddenMsg(stUserCommentForbiddenMsg, posType);
                                            }
                                        }
                                        break;

                                        case 19: {        //RoomUserLevelupMsg

                                            String levelupMsgStr = jsonObject.getString("RoomUserLevelupMsg");
                                            if (!TextUtils.isEmpty(levelupMsgStr)) {
                                                STRoomUserLevelupMsg stRoomUserLevelupMsg = gson.fromJson(levelupMsgStr, STRoomUserLevelupMsg.class);
                                                onRoomUserLevelupMsg(stRoomUserLevelupMsg, posType);
                                            }
                                        }
                                        break;

                                        case 8: {        //系统消息
                                            String systemStr = jsonObject.getString("SystemMsg");
                                            Log.e("SYSTEM---->", "in");
                                            LogUtil.d("BaseRoomActivity", "system_msg_str = " + systemStr);
                                            if (!TextUtils.isEmpty(systemStr)) {
                                                STSystemMsg stSystemMsg = gson.fromJson(systemStr, STSystemMsg.class);
                                                //判断该房间是否是businessId业务，0表示全业务
                                                if (stSystemMsg.getBusinessId() == 0) {
                                                    onSystemMsg(stSystemMsg, posType);
                                                } else if ((stSystemMsg.getBusinessId() > 0) && (businessId == stSystemMsg.getBusinessId())) {
                                                    onSystemMsg(stSystemMsg, posType);
                                                }
                                            }
                                        }
                                        break;


                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the dialog field so the next trigger can open a fresh dialog.
     */
    private class DismissDialogClick implements DialogUtil.DialogClick {
        @Override
        public void onClick() {
            noMoneyDialog = null;
        }
    }

    /**
     * Used by the error-code path. It clears the dialog, reports a recharge-entrance analytics
     * event, then opens the charge screen.
     */
    private class ReportedChargeClick implements DialogUtil.DialogClick {
        @Override
        public void onClick() {
            noMoneyDialog = null;
            UmengUtils.reportCustomEvent(BaseRoomActivity.this,
                    "money_recharge_entrance_event",
                    "type", "live_room_not_enough_recharge");
            JumpAccountAtyUtil.jumpChargeAty(BaseRoomActivity.this);
        }
    }

    /**
     * Used by the gift-selection path, and it does the same as ReportedChargeClick but without the
     * analytics event.
     */
    private class ChargeClick implements DialogUtil.DialogClick {
        @Override
        public void onClick() {
            noMoneyDialog = null;
            JumpAccountAtyUtil.jumpChargeAty(BaseRoomActivity.this);
        }
    }
}
