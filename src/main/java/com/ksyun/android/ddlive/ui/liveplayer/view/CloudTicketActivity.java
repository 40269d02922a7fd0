/*
 * Shows a ranked list of contributors for one anchor, with the work split between this screen and
 * a presenter. onCreate reads the anchor id and ranking type from the launching intent, then
 * initViews sets up the title, back button, pull-to-refresh and list, creates the presenter and
 * asks it for the first load. The presenter then drives the screen through the view callbacks: it
 * toggles the refresh spinner, hands over the list to display, reports whether more pages exist
 * and asks to open a user profile. Pull-to-refresh repeats the first request, and scrolling to the
 * bottom asks for the next page.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryContributionListRsp;
import com.ksyun.android.ddlive.ui.liveplayer.callback.CloudTicketContract;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.ContributionPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.view.chat.ContributionRankAdapter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CloudTicketActivity extends BaseLiveActivity implements View.OnClickListener, CloudTicketContract.CloudTicketView, KsySwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = CloudTicketActivity.class.getSimpleName();
    private TextView titleView;
    private ImageButton backButton;
    private KsySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContributionRankAdapter adapter;
    private List<STQueryContributionListRsp.STContributionInfo> contributionList = new ArrayList<>();
    private ContributionPresenter presenter;
    private int contributionType;
    private int anchorOpenId;
    /**
     * Starts true so scroll paging works before the presenter has reported anything; afterwards
     * only setHasMore changes it.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_cloudticket);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing key reads as 0 from Bundle.getInt.
        anchorOpenId = this.getIntent().getExtras().getInt("Anchor_openId");
        contributionType = this.getIntent().getExtras().getInt("ContributionType");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so analytics time each
        // visible stretch of this screen under the class's simple name.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }



    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.left_btn);
        // type 1 is the weekly ranking
        if (contributionType == 1) {
            titleView.setText(getResources().getString(R.string.activity_cloud_ticket_week_title));
        } else {
            // Any type other than 1 falls back to this fixed literal rather than a string
            // resource.
            titleView.setText("贡献榜");
        }
        backButton.setOnClickListener(this);
        swipeRefreshLayout = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        RelationApi relationApi = new RelationApi();
        // The presenter is created only after the list is set up, because its first load can call
        // back into showLoading and showContributionList, which use those views.
        presenter = new ContributionPresenter(relationApi, this, this);
        // The first load passes false; scroll paging below passes true for the same anchor and
        // type.
        presenter.loadContributions(anchorOpenId, contributionType, false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page when scrolled down to the last item
                if (layoutManager.findLastVisibleItemPosition() + 1 >= layoutManager.getItemCount() && dy > 0) {
                    if (hasMore) {
                        presenter.loadContributions(anchorOpenId, contributionType, true);
                    }
                }
            }


        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void openUserInfo(int openID) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ANCHOR_OPEN_ID", openID);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showMessage(String msg) {
        KsyunTopSnackBar.make(getApplicationContext(), msg, 3500).show();
    }

    @Override
    public void showContributionList(final List<STQueryContributionListRsp.STContributionInfo> contributions, long curCharm) {
        // A new adapter replaces the old one on every call. The list shown is exactly the one
        // passed in, and nothing is appended here.
        adapter = new ContributionRankAdapter(this, contributionType, contributions, curCharm);
        adapter.setOnRankClickListener(new ContributionRankAdapter.OnRankClickListener() {
            @Override
            public void onRankClick(int position) {
                // Adapter positions are one ahead of the list, so position 1 maps to
                // contributions.get(0). The anonymous listener keeps the same final list that the
                // adapter shows.
                presenter.onContributorClick(contributions.get(position-1).getOpenId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // Uses the same arguments as the first load, so a refresh requests the list from the start
        // rather than the next page.
        presenter.loadContributions(anchorOpenId, contributionType, false);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
