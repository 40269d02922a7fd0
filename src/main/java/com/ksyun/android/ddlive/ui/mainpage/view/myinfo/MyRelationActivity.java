/*
 * Lists follow or fan relations for a user with pull-to-refresh and scroll-driven paging, and lets
 * each row toggle its relation. onCreate reads the tab type and open id from the extras, builds
 * the toolbar and list, then hands the presenter those query parameters before the first
 * refresh(false). The presenter reports back through showRelations, setHasMore, showRefreshing and
 * hideRefreshing, and per row through confirmRelation and cancelRelation, which flip the flag on
 * the item at that position in the relations list shared with the adapter.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RelationListPresenter3;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.UserInfoAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关系界面
 */
public class MyRelationActivity extends BaseActivity implements RelationContract.RelationListView, UserInfoAdapter.FollowListener,
        KsySwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MyRelationActivity.class.getSimpleName();

    private Context context;

    private KsySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserInfoAdapter adapter;
    /**
     * Shared by reference with the adapter; created in onCreate before initViews passes it in, and
     * only changed in place.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> relations;
    private LinearLayoutManager layoutManager;

    private RelationListPresenter3 presenter;

    /**
     * 1 titles the screen with the concerned-count string and 2 with the fan-count string; any
     * other value leaves the title as the layout has it. Both fields stay 0 when the intent has no
     * extras.
     */
    private int tabType;
    private int openId;

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ImageButton back = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_title);
        if (tabType == 1) {
            toolbarTitle.setText(getResources().getString(R.string.tab_myinfofragment_concernednum_text));
        } else if (tabType == 2) {
            toolbarTitle.setText(getResources().getString(R.string.tab_myinfofragment_fannumber_text));
        }
        /*** 返回到上级页面 ***/
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void cancelRelation(int position) {
        relations.get(position).setRelationValue(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowClick(int position, boolean isFollow, RelationLisResponse.AnchorRelationUserInfo anchorRelationUserInfo) {
        // isFollow chooses checkFollowed, otherwise checkFans, each with the row's open id and
        // position so the result can be applied to that row.
        if (isFollow) {
            presenter.checkFollowed(anchorRelationUserInfo.getOpenId(), position);
        } else {
            presenter.checkFans(anchorRelationUserInfo.getOpenId(), position);
        }
    }

    @Override
    public void showToast(String text) {
        // Uses the application context held by KsyunLiveClient, with a duration argument of 3500.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, text, 3500).show();
    }


    @Override
    public void showRelations(List<RelationLisResponse.AnchorRelationUserInfo> anchorRelations, boolean isLoadMore) {
        if (!isLoadMore) {
            relations.clear();
        }
        relations.addAll(anchorRelations);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void confirmRelation(int position) {
        relations.get(position).setRelationValue(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {

    }

    public void initViews() {
        refreshLayout = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.mRecycleView);
        // Kept as a field because the scroll listener reads it for the last visible position and
        // item count.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new UserInfoAdapter(context, relations, tabType);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Loads more when the last visible row is the last item (lastVisible + 1 >= itemCount,
        // e.g. index 19 of 20 items), only while scrolling down (dy > 0) and while hasMore is
        // true.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 >= layoutManager.getItemCount()) {
                    if (dy > 0 && hasMore) {
                        presenter.refresh(true);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_relation);
        context = this;
        relations = new ArrayList<>();
        // getInt returns 0 for a missing key, which leaves tabType matching neither title case.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tabType = bundle.getInt("TAB_RELATION");
            openId = bundle.getInt("KEY_OPEN_ID");
        }
        setupToolbar();
        initViews();
        RelationApi queryApi = new RelationApi();
        presenter = new RelationListPresenter3(queryApi, this, context);
        // Query parameters must be set before the first refresh.
        presenter.setQueryParams(tabType, openId);
        presenter.refresh(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Starts true so the first scroll to the bottom can request a page; changed only through
     * setHasMore.
     */
    private boolean hasMore = true;

    @Override
    public void onRefresh() {
        presenter.refresh(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
