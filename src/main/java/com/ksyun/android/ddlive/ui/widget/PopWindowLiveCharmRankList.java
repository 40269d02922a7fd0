/*
 * Shows a web page inside a focusable popup that closes when the user touches outside it. The
 * constructor inflates the layout, finds the WebView and then loads the URL, but only when a
 * network is available; otherwise it shows a top snackbar. Before loading, it clears session
 * cookies and sets a version cookie for the URL. Links open inside the same WebView, and downloads
 * are handed to another app.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;

/***
 * pop webview
 */
public class PopWindowLiveCharmRankList extends PopupWindow {

    private Context mContext;
    private View mPopwindow;
    private WebView mWebView;
    /**
     * Static, so the last URL given to any instance is the one loaded.
     */
    private static String mUrl = "";
    private int openId;

    /**
     * Each call to getSingletonCharPopWind builds a new window and stores it here, so this field
     * refers to the most recent one.
     */
    private static PopWindowLiveCharmRankList singletonCharPopWind = null;

    private PopWindowLiveCharmRankList(Context context, String url, int id) {
        super(context);
        mContext = context;
        mUrl = url;
        // With a null context the window is left without content or settings.
        if (context == null) {
            return;
        }
        openId = id;
        LayoutInflater inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopwindow = inflater
                .inflate(R.layout.ksyun_popwindow_charm_list, null);
        setContentView(mPopwindow);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 初始化组件
        initView();
        //设置参数
        initData();

        // Focusable and outside-touchable together let a tap outside dismiss the popup, and the
        // transparent background set below goes with this.
        setFocusable(true);
        setOutsideTouchable(true);
        // 设置动画
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置颜色为默认透明
        setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    public static PopWindowLiveCharmRankList getSingletonCharPopWind(Context context, String url, int id) {
        if (singletonCharPopWind == null) {
            singletonCharPopWind = new PopWindowLiveCharmRankList(context, url, id);
        }
        // Creates and returns a new window on every call, including the first, after the null
        // check.
        singletonCharPopWind = new PopWindowLiveCharmRankList(context, url, id);
        return singletonCharPopWind;
    }

    private void initData() {
        // Runs after initView, because the WebView must be found before it can be configured.
        doInitWebView();
    }

    private void initView() {
        mWebView = (WebView) mPopwindow.findViewById(R.id.popwindow_charm_list_wb);
    }


    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // Cookies are set before loadUrl so that the first request already carries them.
        injectCookies(mUrl);
        LogUtil.e("lxxx","murl = " + mUrl);

        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in the same view keeps navigation inside
                // the popup.
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to another app through ACTION_VIEW. If no app handles the
                // URI, the download is ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("lxxx", "no activity for download " + url);
                }
            }
        });
    }

    private void injectCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, so only persistent cookies and the version cookie are
        // sent.
        cookieManager.removeSessionCookie();
        // 注入cookie
        cookieManager.setCookie(url, "version=" + Utils.getVersion(mContext));
    }

    public void doInitWebView() {
        // Without a network, nothing is loaded and the warning shows for 3500 ms on the
        // application context.
        if (Utils.isNetworkAvailable(mContext)) {
            initWebView();
        } else {
            String warning = mContext.getString(R.string.app_not_have_network);
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, warning, 3500).show();
        }
    }
}
