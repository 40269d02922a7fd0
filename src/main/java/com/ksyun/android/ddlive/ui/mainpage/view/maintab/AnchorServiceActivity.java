/*
 * Extends ShowHtmlActivity with a reject button and an agree button. Reject goes back. Agree opens
 * AnchorAuthorityExamineNewActivity. The page finishes itself when an anchor audit result event is
 * posted on the default event bus.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;
import com.ksyun.android.ddlive.event.EventMessages;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnchorServiceActivity extends ShowHtmlActivity implements View.OnClickListener {

    private TextView tvReject;
    private TextView tvAgree;

    /**
     * 开始审核认证
     */
    private void startAuthorityExamine() {
        Intent it = new Intent(this, AnchorAuthorityExamineNewActivity.class);
        startActivity(it);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvReject = (TextView) findViewById(R.id.tv_reject);
        tvAgree = (TextView) findViewById(R.id.tv_agree);

        tvReject.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_reject) {
            onBackPressed();
        } else if(id == R.id.tv_agree) {
            startAuthorityExamine();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up both buttons by id.
        setContentView(R.layout.ksyun_activity_anchor_service);
        // Registration lasts from here until onDestroy, so the audit result event still reaches
        // this page while the examine screen opened by agree is on top, and the page then
        // finishes.
        EventBus.getDefault().register(this);
        initData();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 收到主播审核结果后关闭该界面
     * @param event 主播审核结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessages.AnchorAuditResultEvent event) {
        finish();
    }
}
