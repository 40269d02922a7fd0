/*
 * Message hub screen with one row for system messages and one for live messages. Each row shows
 * the latest reminder time from RemindMsgUtil for type 1 or 2. A row click goes to a
 * MainPageDelegate presenter built over a HomeMessageApi and then marks one reminder group read.
 * openSystemMessage and openLiveMessage, the view side of the contract, open
 * SystemOrLiveMessageActivity with MessageType 1 or 2. Analytics page timing is reported in
 * onResume and onPause.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.cache.helper.RemindMsgUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.HomePageMessageContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MainPageDelegate;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息页面：系统消息与直播消息入口
 */
public class HomePageMessageActivity extends BaseActivity implements View.OnClickListener, HomePageMessageContract.HomePageMessageView {

    /**
     * The simple class name is the page name reported to the analytics agent.
     */
    private static final String TAG = HomePageMessageActivity.class.getSimpleName();
    private TextView titleView;
    private ImageButton leftButton;
    private LinearLayout llSystemMessage;
    private LinearLayout llLiveMessage;
    private ImageView ivSystemMessageIcon;
    private ImageView ivLivingMessageIcon;
    private MainPageDelegate presenter;
    private TextView systemMessageTime;
    private TextView liveMessageTime;


    /**
     *  标题栏设置
     */
    private void initTitleBar() {

        titleView = (TextView) findViewById(R.id.title);
        leftButton = (ImageButton) findViewById(R.id.left_btn);
        titleView.setText("\u6d88\u606f");
        leftButton.setOnClickListener(this);
    }

    /**
     * 消息列表相关初始化工作
     */
    private void initMessageList() {

        HomeMessageApi homeMessageApi = new HomeMessageApi();
        // The presenter gets this activity as its view. It is created before the row click
        // listeners below are attached, so onClick never finds it null.
        presenter = new MainPageDelegate(this,homeMessageApi);
        presenter.release();
        llSystemMessage = (LinearLayout) findViewById(R.id.ll_system_message);
        llSystemMessage.setOnClickListener(this);
        llLiveMessage = (LinearLayout) findViewById(R.id.ll_live_message);
        llLiveMessage.setOnClickListener(this);
        ivSystemMessageIcon = (ImageView) findViewById(R.id.iv_system_message_icon);
        ivLivingMessageIcon = (ImageView) findViewById(R.id.iv_living_message_icon);
        systemMessageTime = (TextView) findViewById(R.id.ac_msg_system_message_time);
        liveMessageTime = (TextView) findViewById(R.id.ac_msg_live_message_time );
        // Times are read once here for types 1 and 2, the same numbers the open methods pass as
        // MessageType. Nothing in this class refreshes them on return to this page.
        systemMessageTime.setText(RemindMsgUtil.getLatestRemindTime(1));
        liveMessageTime.setText(RemindMsgUtil.getLatestRemindTime(2));
    }

    @Override
    public void openSystemMessage() {
        Intent intent = new Intent(HomePageMessageActivity.this,SystemOrLiveMessageActivity.class);
        intent.putExtra("MessageType", 1);
        startActivity(intent);
    }
    @Override
    public void openLiveMessage() {
        Intent intent = new Intent(HomePageMessageActivity.this,SystemOrLiveMessageActivity.class);
        intent.putExtra("MessageType", 2);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Each row click calls the presenter first and then clears one reminder group. onClick
        // itself never starts a message list.
        if (i == R.id.ll_system_message) {
            presenter.refreshView();
            RemindMsgUtil.markSecondaryRemindMsgsRead();
        } else if (i ==R.id.ll_live_message) {
            presenter.clearView();
            RemindMsgUtil.markPrimaryRemindMsgsRead();
        } else if (i ==  R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_homepagemessage);
        initTitleBar();
        initMessageList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page start bracket each visible period under TAG and are paired with the
        // agent's own pause and resume calls.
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
