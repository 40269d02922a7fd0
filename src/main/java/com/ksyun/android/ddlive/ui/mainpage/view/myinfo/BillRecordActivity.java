/*
 * Shows the bill record page on top of ShowHtmlActivity. onCreate sets the layout, wires the
 * toolbar title and back button, and then calls setupContent and loadContent, which it inherits
 * from the parent.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;

/**
 * 展示账单信息
 */

public class BillRecordActivity extends ShowHtmlActivity implements View.OnClickListener {

    private RelativeLayout backLayout;

    @Override
    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tapping this layout goes back, with onClick handling it below.
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);

        TextView rightTitle = (TextView) findViewById(R.id.tv_right_title);
        rightTitle.setText(getResources().getString(R.string.activity_myprofit_bill_record));

        backLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the rl_back id is handled, and any other click does nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before initView, because findViewById reads from this layout.
        setContentView(R.layout.ksyun_activity_bill_record);
        initView();
        setupContent();
        loadContent();
    }
}
