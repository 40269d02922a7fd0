package com.ksyun.android.ddlive.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;

/**
 * Shows the web page named by the intent extra "url", under a toolbar (extra "isShowToolbar")
 * titled by the extra "title". Subclasses set their own layout and call the steps they need; the
 * layouts name the web view R.id.webview, the toolbar R.id.toolbar, its title R.id.tv_title and
 * the back area R.id.rl_back.
 */
public class ShowHtmlActivity extends BaseActivity {
    protected String url;
    protected String title;
    protected boolean isShowToolbar;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // Opened directly (e.g. from a push) it shows its own page; subclasses build theirs.
        if (getClass() == ShowHtmlActivity.class) {
            setContentView(R.layout.ksyun_activity_show_html);
            initToolbar();
            initViews();
            loadContent();
        }
    }

    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        isShowToolbar = intent.getBooleanExtra("isShowToolbar", true);
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setVisibility(isShowToolbar ? View.VISIBLE : View.GONE);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
        View back = findViewById(R.id.rl_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void initView() {
        initToolbar();
    }

    public void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    public void initViews() {
        initWebView();
    }

    public void setupContent() {
        initWebView();
    }

    public void loadContent() {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    public void loadPage() {
        loadContent();
    }

    public void loadData() {
        loadContent();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
