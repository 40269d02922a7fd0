/*
 * Shows a wallet recharge screen with the user's avatar, name, id and balance, a list of price
 * options and payment-method buttons. onCreate builds the views and the price list and creates a
 * WalletRechargePresenter. When the network is up, it asks the presenter for home info and
 * recharge info, and the presenter answers through showHomeInfo, showPrices and showConversion.
 * Tapping a price shows a non-cancelable loading dialog and sends a recharge with the selected
 * payType. A success, reported directly or as a RechargeEvent on the event bus, shows a message
 * and reloads home info so the balance refreshes; onStop closes the dialog once a payment has
 * started.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.event.EventMessages.RechargeEvent;
import com.ksyun.android.ddlive.gift.FinancialApi;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.RechargeView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.WalletRechargePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.RechargePriceAdapter;
import com.ksyun.android.ddlive.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountActivity extends BaseLiveActivity implements View.OnClickListener, RechargeView.RechargeViewCallback, RechargePriceAdapter.PriceListener {
    private final static String TAG = MyAccountActivity.class.getSimpleName();
    private Context context;

    private Button xiaomiButton;
    private Button wechatPayButton;//微信支付
    private Button alipayButton;

    private TextView conversionText;
    private RecyclerView recyclerView;
    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView liveIdText;
    private TextView balanceText;

    /**
     * Shared with priceAdapter, so it is refilled in place by showPrices rather than replaced.
     */
    private List<GetRechargeInfoResponse.PriceListBean> prices;
    private RechargePriceAdapter priceAdapter;
    private WalletRechargePresenter rechargePresenter;
    private ProgressDialog loadingDialog;
    /**
     * Code sent with each recharge request; it starts at 1 to match the WeChat button that
     * initViews marks as selected.
     */
    private int payType = 1;
    /**
     * Set when a price is tapped; onStop dismisses the loading dialog only while this is true.
     */
    private boolean payPending = false;

    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView textTitle = (TextView) findViewById(R.id.tv_title);
        textTitle.setText(getResources().getString(R.string.my_account_title_text));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.activity_my_account_charge_loading));
        // The dialog cannot be cancelled by the user and stays up until dismissLoading is called.
        loadingDialog.setCancelable(false);

        recyclerView = (RecyclerView) findViewById(R.id.mRecycleView);
        conversionText = (TextView) findViewById(R.id.tv_equivalent_conversion);
        avatar = (SimpleDraweeView) findViewById(R.id.iv_photo);
        nameText = (TextView) findViewById(R.id.tv_name);
        liveIdText = (TextView) findViewById(R.id.tv_openId);
        balanceText = (TextView) findViewById(R.id.tv_account_balance);
        wechatPayButton = (Button) findViewById(R.id.btn_weChat_pay);
        alipayButton = (Button) findViewById(R.id.btn_alipay_pay);
        xiaomiButton = (Button) findViewById(R.id.btn_xiaomi_pay);

        wechatPayButton.setOnClickListener(this);
        xiaomiButton.setOnClickListener(this);

        // The initial highlight matches payType's default of 1.
        wechatPayButton.setSelected(true);
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onPriceClick(int position, GetRechargeInfoResponse.PriceListBean priceBean) {
        // The dialog is shown before the network check, so the offline branch has to dismiss it
        // again.
        showLoading();
        payPending = true;
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            TopSnakeBarUtil.showSnakeBar(getString(R.string.account_not_network));
            dismissLoading();
        } else {
            Log.d("创建订单", "true");
            // The selected payType goes along with the price, so after tapping the Xiaomi button
            // this call sends 4.
            rechargePresenter.rechargeWithWechat(priceBean, payType);
        }
    }

    @Override
    public void showHomeInfo(HomePageInfoResponse homeInfo) {
        // TextUtils.isEmpty covers both null and "", and both cases load an empty string. Both
        // branches use the default avatar as the placeholder and as the failure image.
        if (!TextUtils.isEmpty(homeInfo.getUrl())) {
            DraweeImageLoader.loadImageWithPlaceholder(avatar, homeInfo.getUrl(), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(avatar, "", context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }

        nameText.setText(homeInfo.getName());
        // The label string is used as a prefix and the open id is appended, with no separator
        // added here.
        liveIdText.setText(getResources().getString(R.string.tab_myinfofragment_liveid_text) + homeInfo.getOpenId());
        // The numeric balance is turned into a string and then formatted by showCharmValue before
        // it is displayed.
        String s = Utils.showCharmValue(String.valueOf(homeInfo.getAccountBalance()));
        balanceText.setText(s);
    }

    @Override
    public void showToast(String message) {
        // Uses the application context with a 1500 ms duration, so the message does not depend on
        // this activity's window.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 1500).show();
    }

    @Override
    public void showPrices(List<GetRechargeInfoResponse.PriceListBean> priceBeans) {
        this.prices.clear();
        this.prices.addAll(priceBeans);
        priceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRechargeEmpty() {
    }

    @Override
    public void showConversion(String conversion) {
        conversionText.setText(conversion);
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onRechargeSuccess() {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,getResources().getString(R.string.my_account_recharge_success),3500).show();
        // Reloading home info is how the balance text gets updated after a successful recharge.
        rechargePresenter.loadHomePageInfo();
    }


    public void initRecycler() {
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(context.getResources().getColor(R.color.divider_color))
                .build());
        // The adapter receives the prices list created in onCreate, so initRecycler must run after
        // that assignment.
        priceAdapter = new RechargePriceAdapter(context, prices);
        recyclerView.setAdapter(priceAdapter);
        priceAdapter.setListener(this);
    }

    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // pay type codes: 1 WeChat, 2 Alipay, 4 Xiaomi
        int id = v.getId();
        // Each branch selects one button and clears the other two, so only one is highlighted. It
        // also sets the matching payType code.
        if (id == R.id.btn_weChat_pay) {
            wechatPayButton.setSelected(true);
            alipayButton.setSelected(false);
            xiaomiButton.setSelected(false);
            payType = 1;
        } else if (id == R.id.btn_alipay_pay) {
            wechatPayButton.setSelected(false);
            alipayButton.setSelected(true);
            xiaomiButton.setSelected(false);
            payType = 2;
        } else if (id == R.id.btn_xiaomi_pay) {
            wechatPayButton.setSelected(false);
            alipayButton.setSelected(false);
            xiaomiButton.setSelected(true);
            payType = 4;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_account);
        this.context = this;
        prices = new ArrayList<>();
        initToolbar();
        initViews();
        initRecycler();
        FinancialApi financialApi = new FinancialApi();
        this.rechargePresenter = new WalletRechargePresenter(financialApi, this, context);
        // When offline at start, only a snack bar appears and nothing is loaded; the empty
        // onShowNetworkConnectUI does not reload later.
        boolean hasNetWork = Utils.isNetworkAvailable(getApplicationContext());
        if (hasNetWork) {
            rechargePresenter.loadHomePageInfo();
            rechargePresenter.loadRechargeInfo();
        } else {
            KsyunTopSnackBar.make(getApplicationContext(), getString(R.string.app_not_have_network), 1500).show();
        }
    }


    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because it updates views; a RechargeEvent follows the same path
     * as a direct success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RechargeEvent event) {
        Log.d("DEV", "refreshBalance");
        onRechargeSuccess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DEV", "resume");
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("DEV", "stop");
        // Closes the non-cancelable dialog when the activity stops after a payment was started.
        if (payPending) {
            dismissLoading();
        }
    }
}
