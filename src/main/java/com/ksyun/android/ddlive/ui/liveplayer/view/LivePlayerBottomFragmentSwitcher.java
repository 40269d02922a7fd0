/*
 * Shows the live room's chat list and swaps footer fragments in a bottom container. Each room
 * event callback from MessageHandler builds a ChatMessage, passes it through addChatMessage and
 * then refreshChatList, which scrolls to the end unless a recent touch marked the user as
 * scrolling. Lifecycle order matters: onAttach stores the activity, onViewCreated runs initView to
 * build the list, adapter and footers, and onActivityCreated then shows the footer chosen by
 * switcherType and wires the charm panel. Share errors reach the shared handler as message 2, and
 * the handler also runs the delayed runnable that restores auto-scroll.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.base2.BaseChatFragment;
import com.ksyun.android.ddlive.bean.business.ChatMessage;
import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;
import com.ksyun.android.ddlive.bean.message.STOutRoomMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.message.STRoomBroadCastMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.message.STRoomManagerMsg;
import com.ksyun.android.ddlive.bean.message.STRoomUserLevelupMsg;
import com.ksyun.android.ddlive.bean.message.STShareRoomMsg;
import com.ksyun.android.ddlive.bean.push.STSystemMsg;
import com.ksyun.android.ddlive.bean.message.STUserCommentForbiddenMsg;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.cache.helper.ChatRoomRuleCache;
import com.ksyun.android.ddlive.gift.popup.GiftListPopup;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.CharmPanel;
import com.ksyun.android.ddlive.ui.liveplayer.view.chat.ChatListAdapter;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveRoomContract;
import com.ksyun.android.ddlive.ui.widget.ResizeLayout;
import com.ksyun.android.ddlive.ui.widget.ShareBottomPopupWindow;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播房间底部Fragment切换器，管理聊天列表以及底部子Fragment的切换
 */
public class LivePlayerBottomFragmentSwitcher extends BaseChatFragment implements View.OnTouchListener,
        AbsListView.OnScrollListener, LivePlayerCallbacks.MessageHandler {
    /**
     * Used both as the log tag and as the page name passed to the analytics start and end calls in
     * onResume and onPause.
     */
    private static final String TAG = LivePlayerBottomFragmentSwitcher.class.getSimpleName();
    // 调整整layout
    private ResizeLayout resizeLayout;
    // 底部聊天列表
    private ListView chatListView;
    /**
     * Backing list handed to ChatListAdapter in initView; every change here is followed by
     * refreshChatList so the adapter is notified.
     */
    private ArrayList<ChatMessage> chatMessages;
    // 主播view聊天适配器
    private ChatListAdapter chatAdapter;
    // 底部fragment容器
    private FrameLayout bottomSwitcherContent;
    /**
     * Created in initView; shown in the container when the switch type is 1.
     */
    private LivePlayerFooterFragment firstFragment;
    /**
     * Created in initView; shown in the container when the switch type is 2.
     */
    private LiveStreamerFooterFragment secondFragment;
    // 输入评论
    private LiveChatFooterFragment inputFragment;
    // 分享按钮
    private ImageView shareButton, streamerShareButton;
    // 播放控制器
    private LivePlayerCallbacks.PlaybackControl playerListener;
    // 根view
    private View rootView;
    // 分享监听器
    private ShareActionListener shareListener;
    // 房间信息
    private UserEnterOrQuitRoomRsp roomInfo;
    // 当前切换的fragment位置
    private int switcherType;
    // 聊天室规则数据源
    private List<ChatRoomRuleMsg> ruleMessages;
    // 聊天室规则内容和链接
    private String ruleContent, ruleHref;
    // 用户信息
    private UserInfo userInfo;
    private boolean unusedFlag = false;
    // 赠送弹窗
    private GiftListPopup giftPopupWindow;
    /**
     * Holds the last value from onTimerTick; onFinish's non-type-1 branch passes it to the share
     * popup.
     */
    private int liveId;
    /**
     * Last flag given to setInputEnabled; re-applied after every footer switch so the new footer
     * gets the same control visibility.
     */
    private boolean isFullScreen = false;
    /**
     * Index passed by switchBottomFragment to the activity for both footers.
     */
    private final int STATE_CHAT = 1;
    private final int STATE_GIFT = 2;
    private final int STATE_SHARE = 3;
    // 礼物弹窗关闭监听
    private GiftListPopup.DismissCallback giftSendListener;
    /**
     * Stored by setStreamerListener.
     */
    private LiveRoomContract.LiveRoomView mListener;
    // 底部停留状态
    private int stayBottomMode;
    // 是否拖动
    private boolean isUserScrolling = false;

    // 房间用户管理
    private CharmPanel mRoomController;

    /**
     * Set in onAttach and cleared in onDetach, so methods that use it must only run while the
     * fragment is attached.
     */
    private BaseRoomActivity liveActivity;

    /**
     * Runs from onViewCreated, so each view creation starts with a new, empty message list. The
     * adapter reads switcherType here, so setSwitcherType must be called before the view is
     * created. The three footers are only constructed here; switchBottomFragment or
     * onPopularityChanged puts one into the container.
     */
    private void initView(View view) {
        resizeLayout = (ResizeLayout) view.findViewById(R.id.rl1);
        chatListView = (ListView) view.findViewById(R.id.lv_chat_list);
        chatMessages = new ArrayList<ChatMessage>();
        chatAdapter = new ChatListAdapter(getActivity(), chatMessages, switcherType);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnTouchListener(this);
        chatListView.setOnScrollListener(this);
        inputFragment = new LiveChatFooterFragment();
        firstFragment = new LivePlayerFooterFragment();
        secondFragment = new LiveStreamerFooterFragment();
        userInfo = UserInfoManager.getUserInfo();
        shareListener = new ShareActionListener();
        bottomSwitcherContent = (FrameLayout) view.findViewById(R.id.bottom_switcher_content);
        // Restores the chat list and container that onReset hid when it opened the gift popup.
        giftSendListener = new GiftListPopup.DismissCallback() {
            @Override
            public void onClosed() {
                setChatVisible(true);
            }
        };

    }

    /**
     * Appends a message, but lets an entry flagged needStayBottom be replaced instead of piling
     * up. With stayBottomMode 1, a flagged last entry is swapped out: [A, B*] plus C gives [A, C].
     * With mode 2, a flagged second-to-last entry is dropped: [A, S*, B] plus C gives [A, B, C].
     * onActivityCreated sets mode 1; before that the mode is 0 and every message is simply
     * appended.
     */
    private void addChatMessage(ChatMessage chatMessage) {
        if (chatMessages != null) {
            ChatMessage lastMessage = null;
            ChatMessage previousMessage = null;
            if (chatMessages.size() >= 1) {
                lastMessage = chatMessages.get(chatMessages.size() - 1);
            }
            if (chatMessages.size() >= 2) {
                previousMessage = chatMessages.get(chatMessages.size() - 2);
            }
            if (lastMessage != null) {
                boolean isNeedStayBottom = lastMessage.isNeedStayBottom();
                // The size check keeps a lone flagged entry: [B*] plus C gives [B*, C]. A new
                // flagged entry that replaces an old one can itself be replaced by the next
                // message, so a run of flagged entries fills a single slot.
                if (chatMessages.size() >= 2 & isNeedStayBottom && stayBottomMode == 1) {
                    chatMessages.remove(chatMessages.size() - 1);
                    chatMessages.add(chatMessage);
                    return;
                }
            }
            // Mode 2 case; when this test fails, the new message is simply appended at the end.
            if (previousMessage != null && previousMessage.isNeedStayBottom() && stayBottomMode == 2) {
                chatMessages.remove(chatMessages.size() - 2);
                chatMessages.add(chatMessage);
            } else {
                chatMessages.add(chatMessage);
            }
        } else {
            chatMessages.add(chatMessage);
        }

    }


    /**
     * Tells the chat footer the mode, then shows footer 1 or 2. Any other value changes only the
     * input mode. setInputEnabled runs afterwards so the footer that was just shown receives the
     * current full-screen flag.
     */
    private void switchBottomFragment(int switchType) {
        inputFragment.setInputMode(switchType);
        switch (switchType) {
            case 1:
                liveActivity.switchFragmentByIndex(R.id.bottom_switcher_content, firstFragment, STATE_CHAT, false);
                break;
            case 2:
                liveActivity.switchFragmentByIndex(R.id.bottom_switcher_content, secondFragment, STATE_CHAT, false);
                break;
        }
        setInputEnabled(isFullScreen);
    }

    /**
     * Only type 2 hides the list; setChatVisible(true) is the only call here that makes it visible
     * again.
     */
    private void hideChatListForMode(int playerType) {
        if (playerType == 2) {
            chatListView.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies the adapter, then, unless the user is scrolling, selects position getCount(), just
     * after the last index, to aim at the newest row.
     */
    private void refreshChatList() {
        chatAdapter.notifyDataSetChanged();
        if (!isUserScrolling) {
            chatListView.setSelection(chatAdapter.getCount());
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that builds the fragment. It shows share errors posted as message 2 by ShareActionListener
     * and runs refreshRunnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    String msgStr = "";
                    // Both WeChat exception types map to the same client-unavailable string.
                    if (msg.obj instanceof WechatClientNotExistException) {
                        msgStr = KsyunLiveClient.sApplicationContext.getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        msgStr = KsyunLiveClient.sApplicationContext.getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof Throwable && msg.obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
                        // 防止重复发布
                        break;
                    } else {
                        // Any other error gets the generic share-failure string, whatever its text
                        // contains.
                        if (msg.obj.toString().contains("error")) {
                            msgStr = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
                        } else {
                            msgStr = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
                        }
                    }
                    // The snackbar is built from the application context rather than from the
                    // fragment's activity.
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msgStr, 3500).show();
                }
                break;
            }
        }

    };

    /**
     * Casts the host to BaseRoomActivity, so this fragment must live inside one.
     */
    @Override
    protected void hideRoomPanel() {
        ((BaseRoomActivity) getActivity()).getCharmPanel().slideUp();
    }

    /**
     * The argument chooses the footer: 0 shows the comment input, 1 the first footer and 2 the
     * second, each passing its own value as the index. Other values leave the container unchanged
     * but still re-apply the full-screen flag.
     */
    @Override
    public void onPopularityChanged(int simpleNum) {
        switch (simpleNum) {
            case 0:
                liveActivity.switchFragmentByIndex(R.id.bottom_switcher_content, inputFragment, 0, false);
                break;
            case 1:
                liveActivity.switchFragmentByIndex(R.id.bottom_switcher_content, firstFragment, 1, false);
                break;
            case 2:
                liveActivity.switchFragmentByIndex(R.id.bottom_switcher_content, secondFragment, 2, false);
                break;
        }
        setInputEnabled(isFullScreen);
    }

    /**
     * Builds a type 6 entry from the local user's own profile and the gift name, the same type
     * onGiftMessage uses for gifts from the room. trimMessages runs before the append, as it does
     * in each message handler here.
     */
    @Override
    public void showGiftAnimation(GiftItem item) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage msg = new ChatMessage();
        msg.setName(UserInfoManager.getUserInfo().getUserName());
        msg.setText(getString(R.string.send_a_gift) + item.getGiftName());
        msg.setLevel(UserInfoManager.getUserInfo().getLevel());
        msg.setOpenId(UserInfoManager.getUserInfo().getUserId());
        msg.setImageUrl(UserInfoManager.getUserInfo().getAvatarUrl());
        msg.setType(6);
        addChatMessage(msg);
        refreshChatList();
    }

    /**
     * Builds a type 5 entry carrying the like count and the number of people.
     */
    @Override
    public void onLikeReceived(STClickLikeMsg msg) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage msgLike = new ChatMessage();
        msgLike.setName((msg.Name));
        msgLike.setLevel((msg.Level));
        msgLike.setRoomId((msg.RoomId));
        msgLike.setOpenId((msg.OpenId));
        msgLike.setNum((msg.Num));
        msgLike.setPeopleNum(msg.PeopleNum);
        msgLike.setType(5);
        msgLike.setBusinessId(msg.BusinessId);
        // For the local user's own events, the official flag comes from the is_official preference
        // rather than from the message. The other handlers use the same rule.
        if (msgLike.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            boolean isOfficial = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "is_official");
            msgLike.setOfficial(isOfficial);
        } else {
            msgLike.setOfficial(msg.IsOfficial);
        }
        addChatMessage(msgLike);
        refreshChatList();
    }

    /**
     * Builds a type 4 entry that also carries the display fields PresentType, coordinates, time
     * and priority.
     */
    @Override
    public void onCommentReceived(STCommentMsg commentMsg, int type) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage commentMsgNew = new ChatMessage();
        commentMsgNew.setName(commentMsg.Name);
        commentMsgNew.setText(commentMsg.Text);
        commentMsgNew.setLevel(commentMsg.Level);
        commentMsgNew.setOpenId(commentMsg.OpenId);
        commentMsgNew.setImageUrl(commentMsg.ImageUrl);
        commentMsgNew.setPresentType(commentMsg.PresentType);
        commentMsgNew.setXCoord(commentMsg.XCoord);
        commentMsgNew.setYCoord(commentMsg.YCoord);
        commentMsgNew.setPresentTime(commentMsg.PresentTime);
        commentMsgNew.setPriority(commentMsg.Priority);
        commentMsgNew.setRoomId(commentMsg.RoomId);
        commentMsgNew.setType(4);
        commentMsgNew.setBusinessId(commentMsg.BusinessId);
        if (commentMsgNew.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            Boolean isOfficial = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "is_official");
            commentMsgNew.setOfficial(isOfficial);
        } else {
            commentMsgNew.setOfficial(commentMsg.getOfficial());
        }
        addChatMessage(commentMsgNew);
        // When the local user comments, auto-scroll is forced back on, so the list jumps to their
        // comment even mid-drag. A pending refreshRunnable stays scheduled.
        if (commentMsgNew.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            isUserScrolling = false;
        }
        refreshChatList();
    }

    /**
     * Builds a type 6 entry; a sender level of 0 is stored as 1, and any other level is stored
     * unchanged.
     */
    @Override
    public void onGiftMessage(STGiftMsg giftMsg) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage giftMsgNew = new ChatMessage();
        giftMsgNew.setName(giftMsg.UserName);
        giftMsgNew.setText(getString(R.string.send_a_gift) + giftMsg.Name);
        if (giftMsg.Level == 0) {
            giftMsgNew.setLevel(1);
        } else
            giftMsgNew.setLevel(giftMsg.Level);
        giftMsgNew.setOpenId(giftMsg.OpenId);
        giftMsgNew.setImageUrl(giftMsg.ImageUrl);
        giftMsgNew.setRoomId(giftMsg.RoomId);
        giftMsgNew.setBusinessId(giftMsg.BusinessId);
        giftMsgNew.setType(6);
        if (giftMsgNew.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            Boolean isOfficial = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "is_official");
            giftMsgNew.setOfficial(isOfficial);
        } else {
            giftMsgNew.setOfficial(giftMsg.isOfficial());
        }
        addChatMessage(giftMsgNew);
        refreshChatList();
    }

    /**
     * Acts only after onUserEnterOrQuitRoom has supplied room info and when the message's room id
     * equals the charm panel's getMode(). Confirming the dialog leaves that room and finishes the
     * activity.
     */
    @Override
    public void onUserLeft(STOutRoomMsg outRoomMsg) {
        if (roomInfo != null) {
            if (outRoomMsg.getRoomId() != mRoomController.getMode())
                return;
            DialogUtil.getInstants(getActivity()).CreateDialog(
                    getResources().getString(R.string.activity_my_manager_dialog_title),
                    outRoomMsg.getTips(),
                    getResources().getString(R.string.confirm),
                    new DialogUtil.DialogClick() {

                        @Override
                        public void onClick() {
                            mRoomController.leaveRoom(mRoomController.getMode(), true);
                            getActivity().finish();
                        }
                    }, true, false);
        }
    }

    /**
     * Builds a type 2 entry and trims the adapter both before and after appending it.
     */
    @Override
    public void onRelationChanged(STRelationMsg relationMsg, int type) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage relationMsgNew = new ChatMessage();
        relationMsgNew.setName(relationMsg.Name);
        relationMsgNew.setRoomId(relationMsg.RoomId);
        relationMsgNew.setImageUrl(relationMsg.ImageUrl);
        relationMsgNew.setOpenId(relationMsg.OpenId);
        relationMsgNew.setLevel(relationMsg.Level);
        relationMsgNew.setBusinessId(relationMsg.BusinessId);
        if (relationMsgNew.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            Boolean isOfficial = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "is_official");
            relationMsgNew.setOfficial(isOfficial);
        } else {
            relationMsgNew.setOfficial(relationMsg.isOfficial());
        }
        relationMsgNew.setType(2);
        addChatMessage(relationMsgNew);
        chatAdapter.trimMessages();
        refreshChatList();
    }

    /**
     * Builds a type 1 entry holding only the room id and text; it has no sender fields and no
     * official flag.
     */
    @Override
    public void onBroadcastReceived(STRoomBroadCastMsg broadcastMsg, int type) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage broadcastMsgNew = new ChatMessage();
        broadcastMsgNew.setRoomId(broadcastMsg.RoomId);
        broadcastMsgNew.setText(broadcastMsg.Text);
        broadcastMsgNew.setType(1);
        addChatMessage(broadcastMsgNew);
        refreshChatList();
    }

    /**
     * Builds a type 0 entry carrying the enter or leave flag.
     */
    @Override
    public void onUserEnterOrLeave(STRoomInOutMsg inOutMsg, int type) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage userEnterMsg = new ChatMessage();
        userEnterMsg.setRoomId(inOutMsg.RoomId);
        userEnterMsg.setImageUrl(inOutMsg.ImageUrl);
        userEnterMsg.setRoomId(inOutMsg.RoomId);
        userEnterMsg.setOpenId(inOutMsg.OpenId);
        userEnterMsg.setName(inOutMsg.Name);
        userEnterMsg.setLevel(inOutMsg.Level);
        userEnterMsg.setIsEnter(inOutMsg.isEnter());
        userEnterMsg.setType(0);
        userEnterMsg.setBusinessId(inOutMsg.BusinessId);
        if (userEnterMsg.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            Boolean isOfficial = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "is_official");
            userEnterMsg.setOfficial(isOfficial);
        } else {
            userEnterMsg.setOfficial(inOutMsg.isOfficial());
        }
        // Only callback type 4 marks the entry needStayBottom, so addChatMessage lets the next
        // message replace it. For example, a stream of type 4 entrance notices keeps just one row
        // at the bottom.
        if (type == 4) {
            userEnterMsg.setNeedStayBottom(true);
        } else
            userEnterMsg.setNeedStayBottom(false);
        addChatMessage(userEnterMsg);
        refreshChatList();
    }

    /**
     * Appends an entry that carries only the manager flag. Losing manager status refetches the
     * blacklist. The dialog appears only when room info is known and the room id matches
     * getMode(). roomInfo's manager flag changes only when the user taps confirm.
     */
    @Override
    public void onManagerChanged(STRoomManagerMsg roomManagerMsg) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        final ChatMessage roomManagerMessageNew = new ChatMessage();
        roomManagerMessageNew.setManager(roomManagerMsg.getIsManager());
        addChatMessage(roomManagerMessageNew);
        refreshChatList();
        if (!roomManagerMsg.getIsManager()) {
            mRoomController.fetchBlackList();
        }

        if (roomInfo != null) {
            if (roomManagerMsg.getRoomId() != mRoomController.getMode())
                return;
            if (roomManagerMsg.getIsManager()) {
                DialogUtil.getInstants(getActivity()).CreateDialog("提示",
                        getResources().getString(R.string.set_manager_success_prompt),
                        getResources().getString(R.string.confirm),
                        new DialogUtil.DialogClick() {

                            @Override
                            public void onClick() {
                                roomInfo.setIsManager(true);
                                Log.e("IsManager--->", String.valueOf(roomInfo.isManager()));
                            }
                        }, true, false);
            } else {
                DialogUtil.getInstants(getActivity()).CreateDialog("提示",
                        getResources().getString(R.string.set_manager_failed_prompt),
                        getResources().getString(R.string.confirm),
                        new DialogUtil.DialogClick() {

                            @Override
                            public void onClick() {
                                roomInfo.setIsManager(false);
                                Log.e("IsManager--->", String.valueOf(roomInfo.isManager()));
                            }
                        }, true, false);
            }
        }
    }

    /**
     * Builds a type 19 entry, using NickName instead of Name.
     */
    @Override
    public void onUserLevelUp(STRoomUserLevelupMsg roomUserLevelupMsg, int type) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage userLevelUpMsgNew = new ChatMessage();
        userLevelUpMsgNew.setOpenId(roomUserLevelupMsg.OpenId);
        userLevelUpMsgNew.setLevel(roomUserLevelupMsg.Level);
        userLevelUpMsgNew.setNickName(roomUserLevelupMsg.NickName);
        userLevelUpMsgNew.setType(19);
        userLevelUpMsgNew.setBusinessId(roomUserLevelupMsg.BusinessId);
        if (userLevelUpMsgNew.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            Boolean isOfficial = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "is_official");
            userLevelUpMsgNew.setOfficial(isOfficial);
        } else {
            userLevelUpMsgNew.setOfficial(roomUserLevelupMsg.isOfficial());
        }
        addChatMessage(userLevelUpMsgNew);
        refreshChatList();
    }

    /**
     * Builds a type 21 entry from the share notice's nickname and text.
     */
    @Override
    public void onRoomShared(STShareRoomMsg shareRoomMsg, int type) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage shareRoomMsgNew = new ChatMessage();
        shareRoomMsgNew.setLevel(shareRoomMsg.getLevel());
        shareRoomMsgNew.setName(shareRoomMsg.getNickName());
        shareRoomMsgNew.setText(shareRoomMsg.getText());
        shareRoomMsgNew.setOpenId(shareRoomMsg.getOpenId());
        shareRoomMsgNew.setType(21);
        shareRoomMsgNew.setBusinessId(shareRoomMsg.getBusinessId());
        if (shareRoomMsgNew.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            Boolean isOfficial = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "is_official");
            shareRoomMsgNew.setOfficial(isOfficial);
        } else {
            shareRoomMsgNew.setOfficial(shareRoomMsg.isOfficial());
        }
        addChatMessage(shareRoomMsgNew);
        refreshChatList();
    }

    /**
     * Builds a type 3 entry with title, text, link and importancy; it has no sender and no
     * official flag.
     */
    @Override
    public void onSystemMessage(STSystemMsg systemMsg, int type) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage systemChatMsg = new ChatMessage();
        systemChatMsg.setImportancy(systemMsg.getImportancy());
        systemChatMsg.setText(systemMsg.getText());
        systemChatMsg.setTitle(systemMsg.getTitle());
        systemChatMsg.setHref(systemMsg.getHref());
        systemChatMsg.setType(3);
        addChatMessage(systemChatMsg);
        refreshChatList();
    }

    /**
     * Builds a type 20 entry carrying the ban duration in seconds.
     */
    @Override
    public void onCommentForbidden(STUserCommentForbiddenMsg userCommentForbiddenMsg, int type) {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ChatMessage commentForbiddenMsgNew = new ChatMessage();
        commentForbiddenMsgNew.setLevel(userCommentForbiddenMsg.getLevel());
        commentForbiddenMsgNew.setName(userCommentForbiddenMsg.getNickName());
        commentForbiddenMsgNew.setOpenId(userCommentForbiddenMsg.getOpenId());
        commentForbiddenMsgNew.setType(20);
        commentForbiddenMsgNew.setBusinessId(userCommentForbiddenMsg.getBusinessId());
        commentForbiddenMsgNew.setDurationSecond(userCommentForbiddenMsg.getDurationSecond());
        if (commentForbiddenMsgNew.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            Boolean isOfficial = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "is_official");
            commentForbiddenMsgNew.setOfficial(isOfficial);
        } else {
            commentForbiddenMsgNew.setOfficial(userCommentForbiddenMsg.isOfficial());
        }
        addChatMessage(commentForbiddenMsgNew);
        refreshChatList();
    }

    /**
     * The stored room info gates the dialogs in onUserLeft and onManagerChanged and supplies the
     * anchor data for the type 1 share in onFinish.
     */
    @Override
    public void onUserEnterOrQuitRoom(UserEnterOrQuitRoomRsp info) {
        this.roomInfo = info;
    }


    /**
     * firstFragment is created in initView, so this must be called after onViewCreated or it
     * dereferences null.
     */
    public void setPlayerListener(LivePlayerCallbacks.PlaybackControl listener) {
        this.playerListener = listener;
        firstFragment.setPlaybackControl(listener);
    }

    /**
     * Stored only; nothing shown here reads it.
     */
    public void setStreamerListener(LiveRoomContract.LiveRoomView listener) {
        this.mListener = listener;
    }


    @Override
    public void onTextMessage(String message) {
        //not used
    }

    /**
     * The null checks make this callable before initView; the flag is still recorded and is
     * re-applied on the next footer switch.
     */
    @Override
    public void setInputEnabled(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (firstFragment != null) {
            firstFragment.setControlsVisible(isFullScreen);
        }
        if (secondFragment != null) {
            secondFragment.setMyShopVisible(isFullScreen);
        }
    }

    /**
     * Enables the charm panel and sets it paused; onDisable reverses both.
     */
    @Override
    protected void onEnable() {
        ((BaseRoomActivity) getActivity()).getCharmPanel().setEnabled(true);
        ((BaseRoomActivity) getActivity()).getCharmPanel().setPaused(true);
    }

    /**
     * The value is reused as a live id in the share popup, in the same argument slot that the type
     * 1 branch fills with roomInfo.getLiveId().
     */
    @Override
    public void onTimerTick(int seconds) {
        liveId = seconds;
    }

    /**
     * Does nothing before initView. Hiding uses INVISIBLE, so the views keep their layout space.
     * The charm panel slides down when the chat is shown and up when it is hidden.
     */
    public void setChatVisible(boolean isVisible) {
        if (chatListView != null && bottomSwitcherContent != null) {
            if (isVisible) {
                chatListView.setVisibility(View.VISIBLE);
                bottomSwitcherContent.setVisibility(View.VISIBLE);
                ((BaseRoomActivity) getActivity()).getCharmPanel().slideDown();
            } else {
                chatListView.setVisibility(View.INVISIBLE);
                bottomSwitcherContent.setVisibility(View.INVISIBLE);
                ((BaseRoomActivity) getActivity()).getCharmPanel().slideUp();
            }
        }
    }

    /**
     * Must be set before the view is created, because initView passes it to the adapter and
     * onActivityCreated picks the footer from it. onFinish reads it again to choose its share
     * branch.
     */
    public void setSwitcherType(int switcherType) {
        this.switcherType = switcherType;
    }

    /**
     * Slides the charm panel down, then disables and unpauses it, the reverse of onEnable.
     */
    @Override
    protected void onDisable() {
        ((BaseRoomActivity) getActivity()).getCharmPanel().slideDown();
        ((BaseRoomActivity) getActivity()).getCharmPanel().setEnabled(false);
        ((BaseRoomActivity) getActivity()).getCharmPanel().setPaused(false);
    }

    /**
     * Requires initView to have run; mode 2 hides the chat list, and every mode is forwarded to
     * the first footer.
     */
    public void onModeChanged(int playerType) {
        hideChatListForMode(playerType);
        firstFragment.setPlayerType(playerType);
    }

    /**
     * Each call opens a new gift popup anchored to the activity's gift icon and hides the chat.
     * The dismiss callback shows the chat again. Only the latest popup is kept for
     * dismissGiftPopup.
     */
    @Override
    public void onReset() {
        giftPopupWindow = new GiftListPopup((BaseRoomActivity) getActivity(),
                null, BaseRoomActivity.getCurrentRoomId());
        giftPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.iv_gift), Gravity.BOTTOM, 0, 0);
        setChatVisible(false);
        giftPopupWindow.setDismissCallback(giftSendListener);
        ((BaseRoomActivity) getActivity()).periscopeLayout.hideRepeatSendGiftView();
    }

    /**
     * Adds one type 7 entry for each cached room rule whose content is non-null, attaching the
     * link when there is one, and refreshes after each entry. A null or empty cache only logs. The
     * rule fields keep the last rule's values afterwards.
     */
    @Override
    public void onHide() {
        if (chatAdapter != null) {
            chatAdapter.trimMessages();
        }
        ruleMessages = ChatRoomRuleCache.getAll();
        if (ruleMessages != null && !ruleMessages.isEmpty()) {
            for (int i = 0; i < ruleMessages.size(); i++) {
                ruleHref = ruleMessages.get(i).getHref();
                ruleContent = ruleMessages.get(i).getContent();
                ChatMessage msg = new ChatMessage();
                if (ruleContent != null) {
                    if (ruleHref != null) {
                        msg.setText(ruleContent);
                        msg.setHref(ruleHref);
                    } else {
                        msg.setText(ruleContent);
                    }
                    msg.setType(7);
                    addChatMessage(msg);
                    refreshChatList();
                }
            }
        } else {
            LogUtil.e(TAG, "onSystemMessageRuleArrival chatRoomRuleMsgMsgList ＝null");
        }
    }

    /**
     * Reaches into the comment footer's input view, so that footer's view must already exist.
     */
    @Override
    public void onClear() {
        inputFragment.commentInput.setText("");
    }

    /**
     * Also called from onDetach so a popup does not outlive the fragment.
     */
    public void dismissGiftPopup() {
        if (giftPopupWindow != null) {
            giftPopupWindow.dismiss();
        }
    }

    /**
     * Type 1 shares the anchor taken from roomInfo and needs both room info and the charm panel,
     * otherwise it shows a failure snackbar. Any other type shares the local user's profile with
     * liveId. Both branches find their anchor button in rootView.
     */
    @Override
    public void onFinish() {
        mRoomController = ((BaseRoomActivity) getActivity()).getCharmPanel();
        if (switcherType == 1) {
            shareButton = (ImageView) rootView.findViewById(R.id.iv_share);
            if (roomInfo != null && mRoomController != null) {
                ShareBottomPopupWindow shareMenu = new ShareBottomPopupWindow(liveActivity, roomInfo.getAnchorName(),
                        roomInfo.getAnchorUrl(), roomInfo.getAnchorOpenId(), switcherType, mRoomController.getMode(),
                        roomInfo.getLiveId());

                shareMenu.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
            } else {
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                        getActivity().getString(R.string.live_share_failed), 3500).show();
            }
        } else {
            streamerShareButton = (ImageView) rootView.findViewById(R.id.iv_streamer_share);
            if (mRoomController != null) {
                ShareBottomPopupWindow shareMenu = new ShareBottomPopupWindow(liveActivity, userInfo.getUserName(),
                        userInfo.getAvatarUrl(), userInfo.getUserId(), switcherType, mRoomController.getMode(), liveId);
                shareMenu.showAtLocation(streamerShareButton, Gravity.BOTTOM, 0, 0);
            } else {
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                        getActivity().getString(R.string.live_share_failed), 3500).show();
            }
        }
    }

    /**
     * Runs after onViewCreated, so the footers and adapter already exist. mRoomController is
     * assigned here for the later handlers. stayBottomMode 1 turns on the replacement rule in
     * addChatMessage.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switchBottomFragment(switcherType);
        mRoomController = liveActivity.getCharmPanel();
        chatAdapter.setListener(mRoomController);
        chatAdapter.setMode(switcherType);
        stayBottomMode = 1;
    }

    /**
     * getActivity() is already set at this point; the cast requires a BaseRoomActivity host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        liveActivity = (BaseRoomActivity) getActivity();
    }

    /**
     * Only inflates the layout; lookups and setup happen in onViewCreated through initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ksyun_fragment_live_player_bottom_switch, container, false);
        return view;
    }

    /**
     * After this, liveActivity is null, so calls that switch fragments must not arrive.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        liveActivity = null;
        dismissGiftPopup();
    }

    /**
     * Pairs with the page start call in onResume under the same TAG.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
        }
    }

    /**
     * A drag stops auto-scroll and cancels any pending resume. Lifting the finger schedules
     * auto-scroll to resume after 8000 ms, and dragging again within that time cancels it.
     * Returning false lets the ListView still handle the touch and scroll itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isUserScrolling = true;
            if (handler != null && refreshRunnable != null) {
                handler.removeCallbacks(refreshRunnable);
                refreshRunnable = null;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            scheduleRefresh();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return false;
    }

    // 拖动结束8秒后恢复自动滚动到底部
    private void scheduleRefresh() {
        // Removes the earlier runnable so only one resume is ever pending. Lifting twice restarts
        // the 8-second wait from the second lift.
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = new Runnable() {
            public void run() {
                isUserScrolling = false;
                refreshChatList();
            }
        };
        // Example: lifting the finger at t means new messages keep arriving without scrolling
        // until t+8 s, when the list jumps to the end.
        handler.postDelayed(refreshRunnable, 8000);
    }

    /**
     * Set to null when a drag cancels it; it is not cleared after it has run.
     */
    private Runnable refreshRunnable;

    /**
     * Keeps the root view so onFinish can find the share buttons later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(view);
    }

    /**
     * Only onError does anything: it sends the error code and throwable to the handler as message
     * 2, so the snackbar is shown on the handler's thread instead of the share callback's thread.
     */
    class ShareActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        }

        @Override
        public void onError(Platform platform, int errorCode, Throwable throwable) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = errorCode;
            msg.obj = throwable;
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }
}
