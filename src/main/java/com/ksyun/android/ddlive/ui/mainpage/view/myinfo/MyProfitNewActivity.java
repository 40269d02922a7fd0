/*
 * Shows earnings as a web page through the inherited ShowHtmlActivity and adds a right-hand
 * toolbar link that opens BillRecordActivity. onCreate sets the layout, builds the toolbar, wires
 * the link, then calls the inherited initViews and loadContent in that order.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;

/**
 * 我的收益
 * 用webview展示
 */
public class MyProfitNewActivity extends ShowHtmlActivity implements View.OnClickListener {

    /**
     * Passes a visible-toolbar flag, the about-page title string and GlobalInfo.about_url as
     * extras under the keys isShowToolbar, title and url.
     */
    private void openBillRecord() {
        Intent intent = new Intent();
        intent.putExtra("isShowToolbar", true);
        intent.putExtra("title", getResources().getString(R.string.mysetup_about_ddlive));
        intent.putExtra("url", GlobalInfo.about_url);
        intent.setClass(this, BillRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the right-hand title view is handled; other clicks are ignored.
        if (v.getId() == R.id.tv_right_title) {
            // 账单记录
            openBillRecord();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_show_html);
        // initToolbar runs before tv_right_title is looked up and set, and initViews runs before
        // loadContent.
        initToolbar();
        TextView billRecord = (TextView) findViewById(R.id.tv_right_title);
        billRecord.setText(getResources().getString(R.string.activity_myprofit_bill_record));
        billRecord.setOnClickListener(this);

        initViews();

        loadContent();

    }
}
