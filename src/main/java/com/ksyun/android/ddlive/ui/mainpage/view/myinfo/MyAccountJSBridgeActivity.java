/*
 * Hosts a bridge web view for recharging. The page sends coded messages that handleWebEvent
 * handles: 301 sets the toolbar title, 901 goes back, and 201 starts a recharge from JSON data.
 * onCreate reads the "url" extra, sets up the loading dialog, toolbar and progress bar, configures
 * the web view and then creates the presenter. Recharges go through RechargeJsBridgePresenter
 * together with the page's response callback. Event-bus events reload the page after a recharge
 * and switch between the web view and the error layout.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseWebActivity;
import com.ksyun.android.ddlive.bean.bridge.JSRechargeModel;
import com.ksyun.android.ddlive.bean.bridge.JSTitleModel;
import com.ksyun.android.ddlive.event.EventMessages.JsMessage;
import com.ksyun.android.ddlive.event.EventMessages.RechargeEvent;
import com.ksyun.android.ddlive.event.EventMessages.ShowLoadingEvent;
import com.ksyun.android.ddlive.event.EventMessages.ShowWebEvent;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.jsbridge.ResponseCallback;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.JsRechargeView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RechargeJsBridgePresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountJSBridgeActivity extends BaseWebActivity implements JsRechargeView.JsRechargeViewCallback {

    private Toolbar toolbar;
    private TextView titleText;
    public String url;
    private BridgeWebView webView2;
    private ProgressBar progressBar2;
    private LinearLayout errorLayout;

    private ProgressDialog loadingDialog;
    private RechargeJsBridgePresenter jsRechargePresenter;
    /**
     * Set when a recharge is requested; onStop dismisses the loading dialog only while this is
     * true.
     */
    private boolean payPending = false;


    /**
     * When offline, the page's callback is not invoked here; only a snack bar appears and the
     * loading dialog is dismissed.
     */
    private void recharge(JSRechargeModel model, ResponseCallback callback) {
        payPending = true;
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            TopSnakeBarUtil.showSnakeBar(getString(R.string.account_not_network));
            dismissLoading();
        } else {
            Log.d("创建订单", "true");
            jsRechargePresenter.recharge(model, callback);
        }
    }

    private void rechargeFromJson(String data, ResponseCallback callback) {
        // data must be JSON that matches JSRechargeModel; gson comes from the base class.
        JSRechargeModel rechargeModel = gson.fromJson(data, JSRechargeModel.class);
        recharge(rechargeModel, callback);
    }

    private void updateTitle(String data) {
        JSTitleModel titleModel = gson.fromJson(data, JSTitleModel.class);
        // The title supplied by the page replaces the toolbar text.
        titleText.setText(titleModel.getTitle());
    }

    private void initPresenter() {
        jsRechargePresenter = new RechargeJsBridgePresenter(this, this);
    }

    private void initLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.activity_my_account_charge_loading));
        loadingDialog.setCancelable(false);
    }

    private void initAll() {
        initLoading();
        initToolbar();
        initProgressBar();
    }

    private void initProgressBar() {
        progressBar2 = (ProgressBar) findViewById(R.id.web_progressbar);
        // Hands the bar to the base class, which drives page-load progress.
        setProgressBar(progressBar2);
        errorLayout = (LinearLayout) findViewById(R.id.layout_error);
    }

    private void showError() {
        // INVISIBLE rather than GONE keeps the web view's layout space while the error layout is
        // shown.
        webView2.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        webView2.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
    }

    private void reloadWeb() {
        webView2.reload();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    protected void handleWebEvent(JsMessage message) {
        switch (message.getCode()) {
            case 301:
                // Title and back messages are dropped while the activity is not in the foreground;
                // recharge messages are handled either way.
                if (!isForeground) {
                    return;
                }
                Log.d("dev:", "message TIle");
                updateTitle(message.getData());
                break;
            case 901:
                if (!isForeground) {
                    return;
                }
                // Steps back through web history first and closes the activity only when no
                // history is left, the same as the back button.
                if (webView2.canGoBack()) {
                    webView2.goBack();
                } else {
                    finish();
                }
                break;
            // Starts a recharge from the message data and the page's callback; any code not listed
            // falls through without action.
            case 201:
                Log.d("dev:", "RRRRRRREEECCC->");
                Log.d("dev:-> ", message.getData());
                rechargeFromJson(message.getData(), message.getCallback());
                break;
        }
    }

    @Override
    public void showToast(String message) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 1500).show();
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        titleText = (TextView) findViewById(R.id.tv_title);
        // Registers the title view with the base class.
        setTitleView(titleText);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView2.canGoBack()) {
                    webView2.goBack();
                } else {
                    finish();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_account_jsbridge);
        // Null when the extra is missing; the value is passed to setupWebView as it is.
        url = getIntent().getStringExtra("url");
        webView2 = (BridgeWebView) findViewById(R.id.webView);
        // Dialog, toolbar and progress bar are prepared before the web view is configured, and the
        // presenter is created last.
        initAll();
        setupWebView(webView2, url);
        initPresenter();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RechargeEvent event) {
        Log.d("DEV", "refreshBalance");
        // Reloads the page after a recharge event.
        reloadWeb();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowWebEvent event) {
        showWebView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowLoadingEvent event) {
        // A ShowLoadingEvent hides the web view and shows the error layout.
        showError();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("DEV", "stop");
        // Closes the non-cancelable dialog when the activity stops after a recharge was requested.
        if (payPending) {
            dismissLoading();
        }
    }
}
