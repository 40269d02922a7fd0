/*
 * Shows one tab of a relation user list in a vertical RecyclerView, loaded through a
 * RelationListPresenter that calls back into the view methods here. onCreate reads the tab index
 * and anchor id from the arguments, and onCreateView finds the views. onActivityCreated then
 * builds the list, the adapter and the presenter, and asks for the first page with refresh(false).
 * Scrolling to the bottom asks for the next page with refresh(true) while hasMore is set, and
 * onDataLoaded either replaces or appends to the shared relations list. Follow taps go to the
 * presenter, and page start and end are reported to MobclickAgent on resume and pause.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.base2.BaseFragment2;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RelationListPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.CharmRankAdapter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.UserInfoAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RelationListFragment extends BaseFragment2 implements RelationContract.RelationView, UserInfoAdapter.FollowListener {

    private static final String TAG = RelationListFragment
            .class.getSimpleName();

    private CharmRankAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private KsySwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;

    /**
     * Created in onActivityCreated before initRecyclerView, which builds the adapter from this
     * same list; onDataLoaded changes it in place and never reassigns it.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> relations;

    /**
     * Starts true so scrolling can request more pages until the presenter says otherwise through
     * setHasMore.
     */
    private boolean hasMore = true;

    private RelationListPresenter presenter;

    private int tabIndex;
    private int anchorOpenId;

    private Context context;

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void onLazyRelease() {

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
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onFollowClick(int position, boolean follow, RelationLisResponse.AnchorRelationUserInfo relation) {
        // When follow is true the tap cancels the follow, otherwise it follows; both are keyed by
        // the row's open id.
        if (follow) {
            presenter.cancelFollow(relation.getOpenId());
        } else {
            presenter.follow(relation.getOpenId());
        }
    }

    @Override
    public void showMessage(String message) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500).show();
    }

    @Override
    public void onDataLoaded(List<RelationLisResponse.AnchorRelationUserInfo> relations, boolean forcefully) {
        // A forcefully value of false is a fresh first page, so old rows are dropped first; true
        // is the load-more path from the scroll listener, and the new batch is appended.
        if (!forcefully) {
            this.relations.clear();
        }
        this.relations.addAll(relations);
        adapter.notifyDataSetChanged();

        // The count sent is the size of this batch, not of the whole list: after 20 rows plus an
        // appended batch of 5, it reports 5.
        if (listener != null) {
            LogUtil.d(TAG, tabIndex + "< >" + relations.size());
            listener.onPageCountChanged(tabIndex, relations.size());
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new CharmRankAdapter(relations, context);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible row is the final item and the user scrolled down.
                // With 20 items, last visible position 19 gives 19 + 1 >= 20, so the next page is
                // requested.
                if (layoutManager.findLastVisibleItemPosition() + 1 >= layoutManager.getItemCount() && dy > 0) {
                    if (hasMore) {
                        presenter.refresh(true);
                    }
                }
            }
        });

    }

    public interface PageCountListener {
        void onPageCountChanged(int index, int count);
    }

    private RelationListFragment.PageCountListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        relations = new ArrayList<>();

        // Must come after the list is created above, because the adapter is built from relations.
        initRecyclerView();
        //创建model
        RelationApi api = new RelationApi();
        //将model和view传入到presenter中
        presenter = new RelationListPresenter(api, this, context);

        // The query params must be set before the first refresh, which loads the opening page with
        // forcefully false.
        presenter.setQueryParams(tabIndex, anchorOpenId);
        presenter.refresh(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments leave the tab index at -1 and the anchor open id at 0.
        tabIndex = args != null ? args.getInt("tab") : -1;
        anchorOpenId = args != null ? args.getInt("AnchorOpenId") : 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.ksyun_fragment_user_info, container, false);

        recyclerView = (RecyclerView) mainView.findViewById(R.id.mRecycleView);
        refreshLayout = (KsySwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh);
        emptyView = (LinearLayout) mainView.findViewById(R.id.empty_view);
        // The pull gesture is off, so the spinner only shows when the presenter calls
        // showRefreshing.
        refreshLayout.setEnabled(false);
        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
}
