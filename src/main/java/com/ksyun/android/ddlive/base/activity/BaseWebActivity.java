package com.ksyun.android.ddlive.base.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.event.EventMessages;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens that host a bridge web page: shows load progress and the page title, and
 * hands the page's bridge messages (JsMessage) to handleWebEvent on the main thread.
 */
public abstract class BaseWebActivity extends BaseLiveActivity {
    protected Gson gson = new Gson();
    private ProgressBar progressBar;
    private TextView titleView;

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * Enables JavaScript, follows progress and title, and loads the url.
     */
    protected void setupWebView(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleView != null && title != null) {
                    titleView.setText(title);
                }
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessages.JsMessage message) {
        handleWebEvent(message);
    }

    protected abstract void handleWebEvent(EventMessages.JsMessage message);
}
