/*
 * Shows why an anchor application came back, using the fail_reason text from the launching intent,
 * and lets the user apply again. Applying again starts AnchorAuthorityExamineActivity with
 * EAnchorAuditType 1 and closes this page. The left title button only closes it.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;

/**
 * 主播提交审核结果页面
 */
public class AnchorSubmitActivity extends BaseLiveActivity implements View.OnClickListener {

    private TextView tvSubmitReason;
    private Button btnApplyAgain;

    private TextView titleView;
    private ImageButton leftButton;
    private String reason;

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("\u4e3b\u64ad\u63d0\u4ea4\u5ba1\u6838");
        leftButton = (ImageButton) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
    }

    private void initReasonAndButtons() {

        tvSubmitReason = (TextView) findViewById(R.id.tv_submit_reason);
        btnApplyAgain = (Button) findViewById(R.id.btn_apply_again);
        btnApplyAgain.setOnClickListener(this);
        tvSubmitReason.setText(reason);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_anchor_submit);
        // Read before initReasonAndButtons, which copies this field into the reason text view.
        reason = getIntent().getStringExtra("fail_reason");
        initTitleBar();
        initReasonAndButtons();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.left_btn) {
            finish();
        } else if(id== R.id.btn_apply_again) {
            Intent intent = new Intent(this,AnchorAuthorityExamineActivity.class);
            intent.putExtra("EAnchorAuditType", 1);
            startActivity(intent);
            // Finishing after the new screen starts keeps this result page off the back stack, so
            // backing out of the examine screen does not return here.
            this.finish();
        }
    }

    /**
     * Both network state callbacks are empty, so connectivity changes leave this page as it is.
     */
    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

}
