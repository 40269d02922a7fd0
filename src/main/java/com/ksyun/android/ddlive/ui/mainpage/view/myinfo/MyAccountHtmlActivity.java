/*
 * Shows an HTML account page by setting its own layout and then running the inherited toolbar, web
 * view and page-load setup in that order.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;

public class MyAccountHtmlActivity extends ShowHtmlActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_account_html);
        initToolbar();
        initWebView();
        loadPage();
    }
}
