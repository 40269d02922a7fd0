/*
 * Lists the current user's system-conversation messages. onCreate clears the unread status and the
 * "SystemMessage" preference flag, then requests the latest pageSize messages through
 * PrivateLetterApi. Each text message's JSON body is parsed into a RemindMsg, and the results
 * reach the UI thread through the handler, which refills msgList in place and refreshes the
 * adapter. msgList is created in loadMessages and handed to the adapter in initRecyclerView, so
 * these must run in that order. Umeng page tracking starts in onResume and ends in onPause.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.MessageContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.ProfilePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.SystemMessageAdapter;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemOrLiveMessageActivity extends BaseLiveActivity implements View.OnClickListener ,MessageContract.MessageView{
    private static final String TAG = SystemOrLiveMessageActivity.class.getSimpleName();
    /**
     * Created by loadMessages and shared by reference with the adapter, so the handler changes its
     * contents instead of replacing the object.
     */
    private ArrayList<RemindMsg> msgList;
    private SystemMessageAdapter adapter;
    private RecyclerView recyclerView;
    private ImageButton backButton;
    private TextView titleView;
    /**
     * Number of latest messages requested from the system conversation.
     */
    private int pageSize = 20;

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and may
     * touch the RecyclerView and adapter.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries a List of RemindMsg in obj; other codes are ignored.
            switch (msg.what) {
                case 1:
                    List<RemindMsg> messages = (List<RemindMsg>) msg.obj;
                    // A null or empty list leaves the current contents on screen. Otherwise
                    // msgList is cleared and refilled, then the view scrolls to the last item, for
                    // example to position 19 for 20 messages.
                    if (messages != null && messages.size() > 0) {
                        msgList.clear();
                        msgList.addAll(messages);
                        if (msgList != null && msgList.size() > 0) {
                            recyclerView.smoothScrollToPosition(msgList.size() - 1);
                        }
                        adapter.notifyDataSetChanged();


                    }
                    break;
                default:
                    break;
            }
        }
    };






    /**
     * 解析message
     *
     * @param message
     */
    private RemindMsg parseMessage(io.rong.imlib.model.Message message) {
        RemindMsg remindMsg = null;
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            String jsonMessage = textMessage.getContent();

            Gson gson = new Gson();
            remindMsg=GsonUtil.json2Bean(jsonMessage,RemindMsg.class);

        }

        return remindMsg;
    }
    /**
     * Starts from a fresh empty list on each call; the progress dialog is hidden in both
     * callbacks.
     */
    private void loadMessages(){
        clearUnread();
        msgList =new ArrayList<>();
        showLoading();
        PrivateLetterApi.getLatestMessages2(Conversation.ConversationType.SYSTEM,
                String.valueOf(UserInfoManager.getUserInfo().getUserId()), pageSize, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onSuccess(List<io.rong.imlib.model.Message> messageList) {
                        hideLoading();
                        List<RemindMsg> remindMsgs;
                        remindMsgs =new ArrayList<>();
                        // One handler message is posted after each parsed item, each carrying the
                        // same remindMsgs object, so the handler copies whatever that list holds
                        // when it runs. An empty result posts nothing and leaves the screen empty.
                        for(io.rong.imlib.model.Message message : messageList){
                            remindMsgs.add(parseMessage(message));

                            handler.sendMessage(handler.obtainMessage(1,remindMsgs));
                        }


                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        hideLoading();
                    }
                });
    }


    /**
     * Clears the unread count of the current user's system conversation; neither callback acts on
     * the result.
     */
    private void clearUnread(){
        PrivateLetterApi.clearUnreadStatus(Conversation.ConversationType.SYSTEM,
                String.valueOf(UserInfoManager.getUserInfo().getUserId()), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    private void initTitleBar(){
        titleView= (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.system_message_title));

        // Resets the stored "SystemMessage" flag to false when this screen opens.
        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext,"SystemMessage",false);
        backButton= (ImageButton) findViewById(R.id.left_btn);
        backButton.setOnClickListener(this);
    }
    private void initRecyclerView(){
        recyclerView= (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter is constructed with this activity as its view; no reference to it is kept
        // here.
        new ProfilePresenter(this, this);
        adapter=new SystemMessageAdapter(this,msgList);
        recyclerView.setAdapter(adapter);
    }


    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.data_loading));
    }


    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_systemorlivemessage);
        // loadMessages must come before initRecyclerView, because it creates the msgList the
        // adapter is built with.
        initTitleBar();
        loadMessages();
        initRecyclerView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
