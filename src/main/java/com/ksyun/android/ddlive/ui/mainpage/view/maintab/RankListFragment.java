/*
 * Shows a ranking web page in a WebView, loading the URL that newInstance places in the fragment's
 * arguments. onCreate reads the URL back, and onViewCreated finds the WebView and calls
 * loadContent. loadContent loads the page only when the network is available; otherwise it shows a
 * top snackbar. Before loading, a version cookie is set for the URL, links are kept inside the
 * same WebView, and downloads are passed to any activity that can view them.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class RankListFragment extends Fragment {


    private final static String TAG = RankListFragment.class.getSimpleName();
    private WebView webView;

    private String url;

    /**
     * Stores the URL under "key_url", the key onCreate reads back. Fragment arguments are kept
     * when the system recreates the fragment.
     */
    public static final RankListFragment newInstance(String url) {
        RankListFragment fragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.fragment_rank_list_webview);
        loadContent();
    }

    private void initWebView() {
        // JavaScript, DOM storage and the app cache are turned on; cache mode -1 is the value of
        // WebSettings.LOAD_DEFAULT.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(-1);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The cookie is set before loadUrl, so the first request already carries it.
        syncCookies(url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                // Downloads are handed to whatever activity handles ACTION_VIEW for the URL. If
                // none is installed, the exception is caught and only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "no activity for download " + url);
                }
            }
        });

    }

    private void syncCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, then a single "version=" cookie holding the app
        // version is set for the page URL.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "version=" + Utils.getVersion(getActivity()));
    }


    public void loadContent() {
        // Needs webView already assigned, so it is only callable after initViews. With no network
        // nothing is loaded, the snackbar is the only feedback, and no retry is scheduled.
        if (Utils.isNetworkAvailable(getActivity())) {
            initWebView();
        } else {
            final KsyunTopSnackBar snackBar = KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    getString(R.string.app_not_have_network), 3500);
            snackBar.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // url stays null when the fragment was created without arguments.
        if (args != null) {
            url = args.getString("key_url");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rank_list, container, false);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Page tracking starts in onResume but ends in onStop.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


}
