/*
 * Shows the apply-for-anchor campaign page with one apply button. Tapping it opens
 * AnchorServiceActivity with the toolbar flag, the agreement title string and a URL. The URL is
 * built from the global protocol address plus the current user's id, cookie and business id.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;

/**
 * 申请成为主播活动
 */
public class ApplyAnchorCampaignActivity extends BaseLiveActivity {
    private Button btnApplyAnchor;
    private SimpleDraweeView ivBg;

    private void initViews() {

        btnApplyAnchor = (Button) findViewById(R.id.btn_apply_anchor);
        ivBg = (SimpleDraweeView) findViewById(R.id.iv_bg);
        btnApplyAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAnchorService();
            }
        });
    }

    /**
     * 打开主播服务协议(填写参数,获取正确的URL)
     */
    private void openAnchorService() {

        Intent intent = new Intent();
        intent.putExtra("isShowToolbar", true);
        intent.putExtra("title", getResources().getString(R.string.activity_anchor_service));
        intent.putExtra("url", buildAgreementUrl());
        intent.setClass(this, AnchorServiceActivity.class);
        startActivity(intent);
    }


    private String buildAgreementUrl() {
        // The fixed ?xxx part starts the query, so every later parameter can be joined with &. For
        // user id 42 and business id 7 the result reads
        // protocolUrl?xxx&OpenId=42&ClientSysType=2&UserKey=<encoded cookie>&BusinessId=7.
        StringBuilder url = new StringBuilder(GlobalInfo.getLiveProtocolUrl() + "?xxx");
        url.append("&OpenId=")
                .append(UserInfoManager.getUserInfo().getUserId())
                .append("&ClientSysType=2")
                .append("&UserKey=" + Uri.encode(UserInfoManager.getCookie()))
                .append("&BusinessId=")
                .append(UserInfoManager.getBusinessId());
        return url.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_apply_anchor_campaign);
        initViews();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
