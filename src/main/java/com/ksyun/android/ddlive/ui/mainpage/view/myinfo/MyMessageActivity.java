/*
 * Hosts the message pages in a ViewPager under a radio-button tab bar and keeps the pager position
 * and the friends tab styling in step both ways: checking or clicking the friends tab moves the
 * pager to page 0, and a settling scroll back to page 0 re-checks and restyles that tab. Incoming
 * messages and most resumes ask the pager adapter to reload its messages. A string tag from the
 * launch intent or an activity result decides whether the next onResume skips that reload.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseMessageActivity;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.MessagePagerAdapter;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.Message;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseMessageActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = MyMessageActivity.class.getSimpleName();

    private ViewPager viewPager;
    private MessagePagerAdapter pagerAdapter;
    private RadioGroup tabGroup;

    private RadioButton friendsTab;
    private TextView ignoreNotReadView;

    private ImageButton backButton;

    private RadioButton followTab;

    /**
     * The value "personCenter" suppresses one reload in onResume, after which it is reset to
     * empty; any other value leaves reloading on.
     */
    private String tag = "";

    private void initViews() {
        // getStringExtra gives null when the extra is absent; onResume compares with
        // "personCenter".equals(tag), so a null tag simply means reload.
        tag = getIntent().getStringExtra("tag");
        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager());
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab_bar);
        friendsTab = (RadioButton) findViewById(R.id.rb_friends);
        followTab = (RadioButton) findViewById(R.id.rb_follow);
        ignoreNotReadView = (TextView) findViewById(R.id.tv_ignore_not_read);
        backButton = (ImageButton) findViewById(R.id.left_btn);
        // followTab gets no click listener here; it is only restyled from the friends-tab code
        // paths.
        friendsTab.setOnClickListener(this);
        ignoreNotReadView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);

        viewPager = (ViewPager) findViewById(R.id.vpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onMessageReceived(Message message) {
        pagerAdapter.refreshMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
        // Only result code 1 carries a new tag, and data is read without a null check, so such a
        // result must come with an Intent.
        if (resultCode == 1) {
            tag = data.getStringExtra("tag");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_friends) {
            viewPager.setCurrentItem(0);
            friendsTab.setBackgroundColor(getResources().getColor(R.color.live_white));
            friendsTab.setTextColor(getResources().getColor(R.color.font_color_3));
            followTab.setTextColor(getResources().getColor(R.color.followed_text_color));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rb_friends) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_ignore_not_read) {
            // The argument is fixed at 1 whatever page is showing.
            pagerAdapter.ignoreNotRead(1);
        } else if (id == R.id.left_btn) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_mymessage);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 2) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    LogUtil.d(TAG, "onPageScrollStateChanged  PAGE_ONE ");
                    friendsTab.setChecked(true);
                    friendsTab.setBackgroundColor(getResources().getColor(R.color.live_white));
                    friendsTab.setTextColor(getResources().getColor(R.color.font_color_3));
                    followTab.setBackgroundColor(getResources().getColor(R.color.global_background));
                    followTab.setTextColor(getResources().getColor(R.color.followed_text_color));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected void onPause() {
        // Pairs with MobclickAgent.onResume in onResume to close the analytics session for this
        // screen.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LogUtil.d(TAG, "MyMessageActivity onResume tag = " + tag);
        // Returning with tag "personCenter" skips the reload once and clears tag, so the following
        // resume reloads again.
        if ("personCenter".equals(tag)) {
            tag = "";
        } else {

            pagerAdapter.refreshMessages();
        }
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }
}
