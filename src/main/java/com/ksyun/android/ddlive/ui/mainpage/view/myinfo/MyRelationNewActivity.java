/*
 * Lists one user's follow or fan relations, with pull-to-refresh and automatic paging at the
 * bottom of the list. onCreate reads the target openId and relation type from the intent, builds
 * the views, then creates RelationPresenter and asks it for a fresh first page. The presenter
 * reports back through the RelationContract.RelationView methods: showRelations fills the shared
 * relations list, setHasMore gates paging, and onRelationAdded or onRelationCancelled flip one
 * row's flag. The adapter holds the same relations list object, so each change is made in place
 * and followed by notifyDataSetChanged.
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
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RelationPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.RelationListAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyRelationNewActivity extends BaseLiveActivity implements RelationContract.RelationView,
    KsySwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MyRelationNewActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private KsySwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private LinearLayout noDataLayout;
    private TextView promptText, noDataText;
    private List<RelationLisResponse.AnchorRelationUserInfo> relations =
        new ArrayList<>();
    private RelationListAdapter adapter;
    private RelationPresenter presenter;
    /**
     * Written by setHasMore; while false the scroll listener no longer requests further pages. It
     * starts true so the first scroll to the bottom can load a second page.
     */
    private boolean hasMore = true;
    private int openId;
    private int relationType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras default to 0 when absent. relationType 1 selects the follow wording for the
        // title and empty text, and any other value selects the fans wording; both values go
        // unchanged into every presenter.refresh call.
        openId = getIntent().getIntExtra("OpenId", 0);
        relationType = getIntent().getIntExtra("RELATION_TYPE", 0);
        setContentView(R.layout.ksyun_activity_fans_list);
        initToolbar();
        initViews();
        initRecycler();
        // Runs last because the presenter is created there; the listeners registered earlier read
        // the presenter field only when they fire.
        loadRelations();
    }


    private void loadRelations() {
        presenter = new RelationPresenter(this, this);
        // Pull-to-refresh passes the same false flag, while the scroll listener passes true to
        // load more.
        presenter.refresh(false, openId, relationType);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backButton = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        if (relationType == 1) {
            titleTextView.setText(getResources().getString(R.string.live_player_topfragment_follow));
        } else {
            titleTextView.setText(getResources().getString(R.string.tab_myinfofragment_fannumber_text));
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        noDataLayout = (LinearLayout) findViewById(R.id.black_list_no_data_view);
        noDataText = (TextView) findViewById(R.id.no_data_tv);
        refreshLayout = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        promptText.setVisibility(View.GONE);

    }

    @Override
    public void showEmptyView() {
        noDataLayout.setVisibility(View.VISIBLE);
        if (relationType == 1) {
            noDataText.setText(getResources().getString(R.string.follow_no_data));
        } else {
            noDataText.setText(getResources().getString(R.string.fans_no_data));
        }
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    public void onRelationCancelled(int position) {
        // position is the adapter row the request came from and must still index relations; the
        // whole list is redrawn so that row shows the new flag.
        relations.get(position).setRelationValue(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        showSnackBar(msg, false);
    }

    @Override
    public void showRelations(List<RelationLisResponse.AnchorRelationUserInfo> relations, boolean keepOld) {
        // keepOld false replaces the list, as on a first page or refresh; true appends, so 20 rows
        // shown plus 20 new ones gives 40.
        if (!keepOld) {
            this.relations.clear();
        }
        this.relations.addAll(relations);
        // Only a non-empty result brings the list back; an empty merge leaves whatever visibility
        // showEmptyView set.
        if (!this.relations.isEmpty()) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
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
    public void onRelationAdded(int position) {
        relations.get(position).setRelationValue(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void openUserInfo(int openId) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ANCHOR_OPEN_ID", openId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.mRecycleView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new RelationListAdapter(this, relations);
        // The checked state chooses the request: checked follows the row's user and unchecked
        // cancels. The row position travels with the request.
        adapter.setOnRelationToggleListener(new RelationListAdapter.OnRelationToggleListener() {
            @Override
            public void onToggle(int position, boolean checked) {
                if (checked) {
                    presenter.follow(relations.get(position).getOpenId(), position);
                } else {
                    presenter.cancelFollow(relations.get(position).getOpenId(), position);
                }
            }
        });
        adapter.setOnRelationCancelListener(new RelationListAdapter.OnRelationCancelListener() {
            @Override
            public void onCancel(int position) {
                presenter.onTabSelected(relations.get(position).getOpenId());
            }
        });
        recyclerView.setAdapter(adapter);
        //滚动到底端自动加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 rows loaded, seeing row index 19 gives 19 + 1 >= 20. dy > 0 limits this
                // to downward scrolls, and hasMore stops it after the last page. Each qualifying
                // scroll event calls refresh(true, ...), not just the first one at the bottom.
                if (layoutManager.findLastVisibleItemPosition() + 1 >= layoutManager.getItemCount()
                    && dy > 0
                    && hasMore) {
                    presenter.refresh(true, openId, relationType);
                }
            }
        });
    }

    @Override
    protected void onShowNetworkConnectUI() {
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same TAG, so Umeng measures this screen
        // from resume to pause.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        presenter.refresh(false, openId, relationType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row from relations when the screen returns, for example after
        // UserInfoActivity opened through openUserInfo.
        adapter.notifyDataSetChanged();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
