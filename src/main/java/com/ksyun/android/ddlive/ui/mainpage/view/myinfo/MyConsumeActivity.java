/*
 * Shows a consumption record list with pull-to-refresh. initPresenter creates ConsumeListPresenter
 * and calls refresh(false) at start, and a swipe makes the same call. The presenter delivers
 * records through showConsumes, where add false replaces the list and add true appends to it, and
 * it drives the spinner through showRefreshing and hideRefreshing. Tapping a record asks the
 * presenter for the total consumption for that record's open id, and openAnchorInfo opens
 * UserInfoActivity for an open id.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryConsumeListRsp;
import com.ksyun.android.ddlive.ui.mainpage.contract.ConsumeView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.ConsumeListPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.ConsumeAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyConsumeActivity extends BaseLiveActivity implements View.OnClickListener, ConsumeView.ConsumeViewCallback, KsySwipeRefreshLayout.OnRefreshListener {
    private ImageButton backButton;
    private TextView titleText;
    private KsySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout noDataView;

    private ConsumeListPresenter consumePresenter;
    private ConsumeAdapter consumeAdapter;

    /**
     * Stored from the presenter through setHasMore; nothing else in this class reads it.
     */
    private boolean hasMore = true;
    /**
     * The same list is given to ConsumeAdapter, so it is only cleared and appended, never
     * reassigned.
     */
    private List<STQueryConsumeListRsp.STConsumeInfo> consumes = new ArrayList<>();


    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backButton = (ImageButton) findViewById(R.id.ib_back_btn);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.live_consume_list));
        refreshLayout = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        noDataView = (LinearLayout) findViewById(R.id.consume_list_no_data_view);
        recyclerView = (RecyclerView) findViewById(R.id.mRecycleView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        backButton.setOnClickListener(this);
    }

    private void initPresenter() {
        AccountApi accountApi = new AccountApi();
        consumePresenter = new ConsumeListPresenter(accountApi, this, this);
        // Loads the first data at start, with the same call that a swipe refresh makes.
        consumePresenter.refresh(false);
    }

    @Override
    public void onNoMore() {

    }

    @Override
    public void openAnchorInfo(int openId) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        Bundle b = new Bundle();
        // The open id is passed in the extras under KEY_ANCHOR_OPEN_ID.
        b.putInt("KEY_ANCHOR_OPEN_ID",openId);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void showConsumes(final List<STQueryConsumeListRsp.STConsumeInfo> list, boolean add, int total) {
        // The adapter is created on the first delivery, using that first total; later totals are
        // not passed to it here.
        if (consumeAdapter == null) {
            consumeAdapter = new ConsumeAdapter(this, consumes, total);
            recyclerView.setAdapter(consumeAdapter);
        }
        // The adapter shows the accumulated records, so the listener indexes those too.
        consumeAdapter.setListener(new ConsumeAdapter.ConsumeAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // Adapter positions run one ahead of list indexes: position 1 reads consumes.get(0).
                consumePresenter.showTotalConsume(consumes.get(position-1).getOpenId());
            }
        });
        // add false replaces the list, so a refresh that returns 20 records after 40 were shown
        // leaves 20. add true appends, so 20 plus 20 gives 40.
        if (!add) {
            consumes.clear();
        }
        consumes.addAll(list);
        // Tells the adapter that the shared list has changed.
        consumeAdapter.refresh();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_consume_list);
        initViews();
        initPresenter();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A swipe repeats the initial refresh(false) call.
        consumePresenter.refresh(false);
    }
}
