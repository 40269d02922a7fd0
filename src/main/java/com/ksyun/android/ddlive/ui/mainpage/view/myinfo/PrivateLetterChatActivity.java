/*
 * Shows a one-to-one chat with the peer described by the "otherInfo" intent extra and keeps the
 * visible list, mMessages, in step with the IM conversation. onCreate reads the extra, starts the
 * first load, builds the views and then creates the presenter. Each load path (initData,
 * onMessageReceived, refreshMessages) fetches the latest 20 messages through PrivateLetterApi and
 * posts them to mHandler with what == 1. The handler replaces the contents of mMessages and
 * redraws the adapter. Sending and resending go through PrivateMessagePresenter. Unsent text is
 * saved as a draft on back and restored once in onResume.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseMessageActivity;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.PrivateChatView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.PrivateMessagePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.ChatListAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen with one other user. The message list, the adapter, the RecyclerView and the handler
 * belong to each instance of this screen.
 */
public class PrivateLetterChatActivity extends BaseMessageActivity implements View.OnClickListener,PrivateChatView.MessageView, ChatListAdapter.ChatActionListener,KsySwipeRefreshLayout.OnRefreshListener{
	private static final String TAG = PrivateLetterChatActivity.class.getSimpleName();

	ImageButton mPrivateLetterBack;
	TextView mPesonPageText;
	TextView mSendText;
	TextView mNameText;
	EditText mInputMessage;
	private Context mContext;
	private PrivateMessagePresenter mPrivateMessagePresenter;
	private KsySwipeRefreshLayout mKsySwipeRefreshLayout;

	/**
	 * Conversation key for every PrivateLetterApi call; it stays "" unless readOtherInfoExtra
	 * finds an extra, and it is parsed with Integer.valueOf on send, so it must hold a decimal
	 * integer by then.
	 */
	private String targetId = "";
	private String targetAvatarUrl;
	private String targetName = "";
	/**
	 * Peer description from the intent; it is passed unchanged to the presenter with every send
	 * and resend.
	 */
	private OtherInfo otherInfo = null;
	private ChatListAdapter mMessageAdapter;
	/**
	 * Holds the last text accepted by the send button after its edge spaces are stripped; the back
	 * branch of onClick uses a local of the same name instead.
	 */
	private String text = null;

	/**
	 * Replaced, not filled, by initData's second fetch when that fetch returns at least one
	 * message; the adapter shows only mMessages.
	 */
	private List<Message> mHistoryMessages = new ArrayList<>();
	private List<Message> mMessages = new ArrayList<>();

	/**
	 * Read once when the instance is constructed; its level goes out with each send and resend.
	 */
	UserInfo userInfo = UserInfoManager.getUserInfo();
	private RecyclerView recyclerView;

	/**
	 * Marks the conversation read first, then chains two fetches: the latest 20 messages, and then
	 * 20 history messages anchored on the first of those.
	 */
	private void initData() {
		clearUnReadMessage(targetId);
        PrivateLetterApi.getLatestMessages2(Conversation.ConversationType.PRIVATE, targetId, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        LogUtil.d(TAG, "privateLetter  initData  onSuccess ");
                        // Runs on success and on error, so the pull-to-refresh spinner stops
                        // whatever the result.
                        stopRefreshing();

                        if (messages != null && messages.size() > 0) {
                            mHandler.sendMessage(mHandler.obtainMessage(1, messages));
                        }
                        // With an empty or null result the anchor stays a freshly built Message
                        // and an empty object name.
                        Message lastMessage = new Message();
                        String objectName = "";

                        if (messages != null && messages.size() > 0 ){
                            lastMessage = messages.get(0);
                            objectName = lastMessage.getObjectName();
                            // Keeps objectName non-null for the history call when the message has
                            // none.
                            if (TextUtils.isEmpty(objectName)){
                                objectName = "";
                            }
                        }
                        PrivateLetterApi.getHistoryMessages2(Conversation.ConversationType.PRIVATE, targetId, objectName,
                                lastMessage.getMessageId(), 20,
                                new RongIMClient.ResultCallback<List<Message>>() {
                                    @Override
                                    public void onSuccess(List<Message> messages) {
                                        if (messages != null && messages.size() > 0) {

                                            // This swaps the field to the callback's list; it does
                                            // not copy into the existing list.
                                            mHistoryMessages = messages;
                                            return;
                                        } else {
                                            LogUtil.e(TAG, "getHistoryMessages  messages == null or messages.size() = 0");
                                            return;
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errErrorCode) {
                                        LogUtil.e(TAG, "getHistoryMessages  onError  ");
                                    }
                                });

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errErrorCode) {
                        LogUtil.d(TAG, "privateLetter  initData  onError ");
                        stopRefreshing();
                    }
                });
    }

    /**
     * Both outcomes are only logged; nothing on screen depends on the unread clear.
     */
    private void clearUnReadMessage(String targetId) {
        PrivateLetterApi.clearUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.i(TAG, "clearUnReadMessage+onSuccess: " + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errErrorCode) {
                LogUtil.i(TAG, "clearUnReadMessage+onError: " + errErrorCode);
            }
        });
    }

    private void initViews() {
        // initPresenter reads mContext, so it must run after this method.
        mContext = this;
        mPrivateLetterBack = (ImageButton) findViewById(R.id.back_btn);
        mNameText = (TextView) findViewById(R.id.text_username);
        mNameText.setText(targetName);
        mPesonPageText = (TextView) findViewById(R.id.person_page);
        mSendText = (TextView) findViewById(R.id.text_send);
        mInputMessage = (EditText) findViewById(R.id.et_send_message);
        mKsySwipeRefreshLayout = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pulling down calls onRefresh on this activity.
        mKsySwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerViewPrivateLetter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnClickListener(this);
        // The adapter gets the message list itself. mHandler refills that same list object in place
        // and never reassigns it.
        mMessageAdapter = new ChatListAdapter(PrivateLetterChatActivity.this, mMessages);
        recyclerView.setAdapter(mMessageAdapter);
        mMessageAdapter.notifyDataSetChanged();
        mMessageAdapter.setListener(this);


        mPrivateLetterBack.setOnClickListener(this);
        mPesonPageText.setOnClickListener(this);
        mSendText.setOnClickListener(this);

        // Both overrides only defer to the superclass, so scrolling triggers no loading.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    @Override
    public void stopRefreshing() {
        mKsySwipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onMessageReceived(Message message) {
        LogUtil.d(TAG, "PrivateLetterChatActivity  onPrivateMsgrArrival  message");
        PrivateLetterApi.getLatestMessages2(Conversation.ConversationType.PRIVATE, targetId, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        LogUtil.d(TAG, "refrshMessage  onSuccess");
                        if (messages != null && messages.size() > 0){
                            mHandler.sendMessage(mHandler.obtainMessage(1, messages));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errErrorCode) {
                        LogUtil.d(TAG, "refrshMessage  onError");
                    }
                });
        // This runs before the fetch returns, so it uses the list size as it stands; the handler
        // scrolls again once the list is refilled.
        recyclerView.scrollToPosition(mMessages.size()-1);
    }
    @Override
    public void showTip(String tip) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, tip, 1500).show();
    }
    @Override
    public void onResend(String messageStr, int type, Message resendMessage, boolean isContainUrl) {
        if (!TextUtils.isEmpty(messageStr)) {
            mPrivateMessagePresenter.sendMessage(Integer.valueOf(targetId), messageStr, otherInfo, userInfo.getLevel(),
                    isContainUrl, resendMessage);
        }
    }

    @Override
    public void showMoreMessages(List<Message> messages) {
        if (messages != null && messages.size() > 0){
            List<Message> mRemoteMessages = new ArrayList<>();
            mRemoteMessages.addAll(messages);
            recyclerView.scrollToPosition(mRemoteMessages.size()-1);
        }
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshMessages() {
        PrivateLetterApi.getLatestMessages2(Conversation.ConversationType.PRIVATE, targetId, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        LogUtil.d(TAG, "refrshMessage  onSuccess");
                        if (messages != null && messages.size() > 0){
                            mHandler.sendMessage(mHandler.obtainMessage(1, messages));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errErrorCode) {
                        LogUtil.d(TAG, "refrshMessage  onError");
                    }
                });
    }
    @Override
    public void onSentClick() {
        hideSoftInput();
    }

    @Override
    public void onReceivedClick() {
        hideSoftInput();
    }


    /**
     * Fields keep their defaults when the extra is missing: targetId and targetName stay "", and
     * targetAvatarUrl stays null. An empty name from the extra also resets targetName to "".
     */
    public void readOtherInfoExtra(){
        Intent intent = getIntent();
        otherInfo = intent.getParcelableExtra("otherInfo");
        if (otherInfo != null){
            if (!TextUtils.isEmpty(String.valueOf(otherInfo.getTopenId()))){
                targetId = String.valueOf(otherInfo.getTopenId());
            }
            if (!TextUtils.isEmpty(otherInfo.getToAvatarUrl())){
                targetAvatarUrl = otherInfo.getToAvatarUrl();
            }
            if (!TextUtils.isEmpty(otherInfo.getToName())){
                targetName = otherInfo.getToName();
            } else {
                targetName = "";
            }
        }
        LogUtil.e(TAG, "mTragetId = "+targetId+">>>>>>mSenderName="+targetName+"<>><mTragetAvatarUrl = "+targetAvatarUrl);
    }


    /**
     * Uses the decor view's window token, so the keyboard closes whichever view holds focus.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    0);
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_send) {
            text = mInputMessage.getText().toString();
            // Whitespace-only input is rejected here, so the loops below always leave at least one
            // character.
            if (!TextUtils.isEmpty(text) && !text.trim().isEmpty()){
                // Strips edge spaces; each pass also trims. Example: "  hi  " becomes " hi  " and
                // then "hi" on the first pass, and the second loop then finds no trailing space.
                while (text.startsWith(" ")){
                    text = text.substring(1, text.length()).trim();
                }
                while (text.endsWith(" ")){
                    text = text.substring(0, text.length()-1).trim();
                }
                // A new blank Message with false for the URL flag marks this as a fresh send
                // rather than a resend.
                mPrivateMessagePresenter.sendMessage(Integer.valueOf(targetId), text, otherInfo,
                        userInfo.getLevel(), false, new Message());
                // The field is cleared right after the send is handed off, so a later back press
                // saves no draft for it.
                mInputMessage.setText("");
            }
        } else if (id == R.id.back_btn) {
            hideSoftInput();
            String text = mInputMessage.getText().toString();

            if (!TextUtils.isEmpty(text)) {
                // The draft is saved under the same conversation key that onResume reads. finish()
                // does not wait for the save callback.
                PrivateLetterApi.saveTextDraft(Conversation.ConversationType.PRIVATE, String.valueOf(targetId), text,
                        new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                LogUtil.d(TAG, "draft  onSuccess");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errErrorCode) {
                                LogUtil.d(TAG, "draft  onError");
                            }
                        });
            }
            finish();
        } else if (id == R.id.person_page) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readOtherInfoExtra();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ksyun_activity_privateletter);
        initData();
        initViews();

        initPresenter();
    }

    private void initPresenter(){
        // The activity is passed as the view, so presenter results come back through
        // stopRefreshing, showMoreMessages, refreshMessages and showTip.
        mPrivateMessagePresenter = new PrivateMessagePresenter(this, mContext);
    }

    /**
     * Clears this screen's message list.
     * Pending handler messages are dropped so a late result is not drawn into this destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMessages != null && mMessages.size() > 0){
            mMessages.clear();
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onRefresh() {
        mPrivateMessagePresenter.onMessagesLoaded(mMessages);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Restores a saved draft into the input box. Empty results and errors leave the box as it
        // is.
        PrivateLetterApi.getTextDraft(Conversation.ConversationType.PRIVATE, String.valueOf(targetId),
                new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(final String s) {
                        if (!TextUtils.isEmpty(s)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mInputMessage.setText(s);
                                    // The draft is cleared once it is restored, so it appears only
                                    // on the first resume after it was saved.
                                    PrivateLetterApi.clearTextDraft(Conversation.ConversationType.PRIVATE,
                                            String.valueOf(targetId));
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errErrorCode) {

                    }
                });
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that creates
     * this screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only what == 1 carries a message list, and every load path posts with that code.
            switch (msg.what) {
                case 1:
                    List<Message> messages = (List<Message>) msg.obj;
                    if (messages != null && messages.size() > 0){
                        // Clearing and refilling the same list object keeps the adapter's
                        // reference valid; an empty post was already filtered out above.
                        mMessages.clear();
                        mMessages.addAll(messages);
                        if (mMessages == null || mMessages.size() <= 0){
                            return;
                        }
                        // Scrolls to the newest entry: with 20 messages the position is 19.
                        recyclerView.scrollToPosition(mMessages.size() - 1);
                        mMessageAdapter.notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
