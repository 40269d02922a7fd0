/*
 * Shows an anchor's published replays in a two-column grid and opens the chosen replay in
 * LivePlayerVideoActivity. onCreate reads the anchor id and HomePageInfo from the arguments,
 * onCreateView finds the views, and onViewCreated builds the list and adapter before creating
 * MyVodPresenter2, which loads the first page. Scrolling to the bottom asks for more while hasMore
 * is true. The presenter answers through showReleaseList, setHasMore, showEmptyView and the
 * refreshing and toast callbacks.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base2.BaseFragment2;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReplayContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyVodPresenter2;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.ReplayListAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.RecycleViewGridLayoutDivider;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 回看fragment
 */

public class ReplayFragment extends BaseFragment2 implements ReplayContract.ReplayView {
    private RecyclerView recyclerView;
    private ReplayListAdapter adapter;
    private KsySwipeRefreshLayout refreshLayout;
    private List<MyReleaseInfo> releaseList;
    private int anchorOpenId;
    private MyVodPresenter2 presenter;
    private LinearLayout emptyView;
    private HomePageInfoResponse homePageInfo;
    /**
     * Starts true so the first scroll to the bottom can load more; setHasMore updates it and it
     * gates every later scroll load.
     */
    private boolean hasMore = true;

    /**
     * Runs after initRecyclerView so that releaseList and adapter exist when the presenter's
     * results reach showReleaseList. The first load passes false; scroll loads pass true.
     */
    private void initPresenter() {
        presenter = new MyVodPresenter2(this, getActivity(), anchorOpenId);
        presenter.refresh(false);
    }

    private void initRecyclerView() {
        releaseList = new ArrayList<>();
        adapter = new ReplayListAdapter(getActivity(), releaseList);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewGridLayoutDivider(getActivity(), 10));                  //分列
        // Two columns: each row holds two replays.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ReplayListAdapter.OnReplayItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Per-replay fields (viewers, m3u8 URL, open id, live id) come from the tapped
                // item, and the anchor's room, level, sex, avatar and name come from the
                // HomePageInfo argument.
                final MyReleaseInfo myReleaseInfo = releaseList.get(position);
                final Intent intent = new Intent(getActivity(), LivePlayerVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_ROOM_ID", homePageInfo.getRoomId());
                bundle.putInt("KEY_ANCHOR_LEVEL", homePageInfo.getLevel());
                bundle.putInt("KEY_ANCHOR_SEX", homePageInfo.getSex());
                bundle.putString("KEY_ANCHOR_URL", homePageInfo.getUrl());
                bundle.putInt("KEY_ROOM_USER_NUM", myReleaseInfo.getViewerNum());
                bundle.putString("KEY_ANCHOR_NAME", homePageInfo.getName());
                bundle.putString("KEY_PUSH_STREAM_URL", myReleaseInfo.getM3u8Url());
                bundle.putInt("KEY_ANCHOR_OPEN_ID", myReleaseInfo.getOpenId());
                bundle.putInt("KEY_LIVE_ID", myReleaseInfo.getLiveId());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        //滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断 焦点滑动到底部
                // 判断是否滚动到当前数据的最后一个，如果到了，将数据量扩大
                if ((layoutManager.findLastVisibleItemPosition() + 1) >= layoutManager.getItemCount()) {
                    // Only downward scrolls (dy > 0) ask for more, and only while the presenter
                    // has reported more data.
                    if (dy > 0 && hasMore) {  //前者：标志向下滑动，后者：用来判断有无数据
                        presenter.refresh(true);
                    }
                }
            }
        });
    }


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
    public void showToast(String str) {
        // Shown with the application context for 3500 ms.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, str, 3500).show();
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }


    @Override
    public void showReleaseList(List<MyReleaseInfo> myReleaseInfos, boolean hasMore) {
        // A false flag clears the list first, so the new items replace it; true appends them to
        // what is shown.
        if (!hasMore) {
            releaseList.clear();
        }
        releaseList.addAll(myReleaseInfos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, anchorOpenId stays 0 and homePageInfo stays null.
            anchorOpenId = bundle.getInt("AnchorOpenId");
            homePageInfo = bundle.getParcelable("HomePageInfo");
            if (homePageInfo != null) {
                Log.e("ROOM_ID----->", String.valueOf(homePageInfo.getRoomId()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ksyun_fragment_replay, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        refreshLayout = (KsySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the layout only shows a spinner through showRefreshing
        // and hideRefreshing.
        refreshLayout.setEnabled(false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and adapter must be built before initPresenter starts the first load.
        initRecyclerView();
        initPresenter();
    }
}
