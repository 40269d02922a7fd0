/*
 * Shows the newest live rooms as a two-column grid inside a pull-to-refresh layout, with a
 * tappable empty layout in its place when nothing is returned. onViewCreated calls initViews,
 * which wires the views, creates the adapter over recommendList and a RecommendPresenter2, and
 * requests the first page at once. Pulls, pushes to load more, empty-layout taps and onRefresh2
 * all go through scheduleRefresh to presenter.refresh. Results return through the NewestContract
 * view methods: showRecommendList merges and deduplicates rows, picks the list or the empty view,
 * then after 500 ms notifies the adapter and stops the matching indicator. Row taps go back to the
 * presenter, split by play type.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base2.RecyclerViewBase;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse.RecommendInfo;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.api.request.RecommendApi;
import com.ksyun.android.ddlive.model.base.GiftSender;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.NewestContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RecommendPresenter2;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.NewestAdapter;
import com.ksyun.android.ddlive.ui.widget.RecycleViewGridLayoutDivider;
import com.ksyun.android.ddlive.ui.widget.RecyclerViewItemAnimator;
import com.ksyun.android.ddlive.ui.widget.viewrefresh.KsyunSwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.viewrefresh.KsyunSwipeRefreshUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 最新标签页
 *
 */
public class NewestFragment extends RecyclerViewBase implements View.OnClickListener,
        NewestContract.NewestContractView, NewestAdapter.NewestItemListener {

    /**
     * The list instance given to NewestAdapter; showRecommendList and cancelRefresh change it in
     * place rather than replacing it.
     */
    private ArrayList<RecommendInfo> recommendList;
    private KsyunSwipeRefreshLayout refreshLayout;
    private NewestAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private GridLayoutManager layoutManager;
    private RecommendPresenter2 presenter;
    private GiftSender repository;
    private RelativeLayout emptyLayout;
    private NewestRefreshHelper refreshHelper;
    private final static String TAG = NewestFragment.class.getSimpleName();

    /**
     * All setup happens here. The presenter must be created before the scheduleRefresh(true)
     * below, which fires the first load.
     */
    private void initViews(View view) {
        refreshLayout = (KsyunSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshHelper = new NewestRefreshHelper(refreshLayout);
        refreshLayout.setOnPullRefreshListener(refreshHelper);
        refreshLayout.setOnPushLoadMoreListener(refreshHelper);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Two items per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        emptyLayout.setOnClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new RecyclerViewItemAnimator());
        recyclerView.addItemDecoration(new RecycleViewGridLayoutDivider(getActivity(), 6));

        recommendList = new ArrayList<RecommendInfo>();
        adapter = new NewestAdapter(getActivity(), recommendList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        repository = new RecommendApi();
        presenter = new RecommendPresenter2(repository, this, getActivity());
        scheduleRefresh(true);
        attachRecyclerView(recyclerView);

    }

    /**
     * 获取数据
     *
     * @param clearAll 是否清楚原有数据 ture 重新加载 false在已有数据基础上加载更多
     */
    private void scheduleRefresh(final boolean clearAll) {
        // true reloads from the first page and makes showRecommendList clear the rows; false
        // appends the next page.
        presenter.refresh(clearAll);
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onLazyRelease() {

    }

    @Override
    protected void onRefresh2() {
        refreshHelper.stopAllRefresh();
        scheduleRefresh(true);
    }

    @Override
    public void showRecommendList(List<RecommendInfo> recommendInfoList, boolean clearAll) {
        // A full refresh clears first. A load-more appends, and cancelRefresh then drops rows
        // equal to ones already present, so [A, B] plus [B, C] becomes [A, B, C].
        if (clearAll) {
            this.recommendList.clear();
        }
        recommendList.addAll(recommendInfoList);
        cancelRefresh();
        // The emptiness test runs after deduplication.
        if (recommendList.size() < 1) {
            showEmptyView();
        } else {
            showList();
        }
        // The flag is copied into a final local, which the anonymous Runnable can capture in any
        // Java version.
        final boolean finalClearAll = clearAll;
        // The Handler is bound to the calling thread's Looper, so this method must be called on a
        // thread with one. Adapter notification and stopping the indicator are delayed by 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                showLoadComplete(finalClearAll);
            }
        }, 500);


    }

    @Override
    public void openLivePlayer(int position, RecommendInfo recommendInfo) {
        // Passes the pull stream URL under KEY_PUSH_STREAM_URL, plus the thumbnail.
        // openVideoPlayer below passes the HLS URL under that key and KEY_LIVE_ID instead.
        Intent intent = new Intent(context, LivePlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ROOM_ID", recommendInfo.getRoomId());
        bundle.putInt("KEY_ANCHOR_LEVEL", recommendInfo.getAnchorLevel());
        bundle.putInt("KEY_ANCHOR_SEX", recommendInfo.getAnchorSex());
        bundle.putString("KEY_THUMBNAIL", recommendInfo.getThumbnail());
        bundle.putString("KEY_ANCHOR_URL", recommendInfo.getAnchorUrl());
        bundle.putInt("KEY_ROOM_USER_NUM", recommendInfo.getRoomUserNumber());
        bundle.putString("KEY_ANCHOR_NAME", recommendInfo.getAnchorName());
        bundle.putString("KEY_PUSH_STREAM_URL", recommendInfo.getPullStreamUrl());
        bundle.putInt("KEY_ANCHOR_OPEN_ID", recommendInfo.getAnchorOpenId());
        bundle.putString("KEY_ANCHOR_INFO", recommendInfo.getAnchorInfo());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void openVideoPlayer(int position, RecommendInfo recommendInfo) {
        Intent intent = new Intent(context, LivePlayerVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ROOM_ID", recommendInfo.getRoomId());
        bundle.putInt("KEY_ANCHOR_LEVEL", recommendInfo.getAnchorLevel());
        bundle.putInt("KEY_ANCHOR_SEX", recommendInfo.getAnchorSex());
        bundle.putString("KEY_ANCHOR_URL", recommendInfo.getAnchorUrl());
        bundle.putInt("KEY_ROOM_USER_NUM", recommendInfo.getRoomUserNumber());
        bundle.putString("KEY_ANCHOR_NAME", recommendInfo.getAnchorName());
        bundle.putString("KEY_PUSH_STREAM_URL", recommendInfo.getHlsPlayUrl());
        bundle.putInt("KEY_ANCHOR_OPEN_ID", recommendInfo.getAnchorOpenId());
        bundle.putInt("KEY_LIVE_ID", recommendInfo.getLiveId());
        bundle.putString("KEY_ANCHOR_INFO", recommendInfo.getAnchorInfo());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showEmptyView() {
        // Re-checks the list, so a call made while rows are present leaves the visible list as it
        // is. When the list is empty, it hides the refresh layout, shows the empty layout and
        // posts EmptyListEvent on the default EventBus.
        if (recommendList.size() < 1) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            Log.d("CHAN", "emp");
            EventBus.getDefault().post(new EventMessages.EmptyListEvent());
        }
    }

    /**
     * 列表滚动到顶部
     */
    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemClick(int position, RecommendInfo recommendInfo) {

        // Reports the tab click. Play type 2 is reported as video and passed to
        // presenter.onItemHide; any other value is reported as live and passed to
        // presenter.onItemShow.
        UmengUtils.reportCustomEvent(getActivity(), "home_list_click_event", "type", "newest");
        if (recommendInfo.getPlayType() == 2) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type", "type", "video");
            presenter.onItemHide(position, recommendInfo);


        } else {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type", "type", "live");
            presenter.onItemShow(position, recommendInfo);

        }

    }

    @Override
    public void showLoadComplete(boolean clearAll) {
        // true stops the pull indicator and false the load-more indicator, matching the flag of
        // the request that produced the data.
        if (clearAll) {
            refreshHelper.stopRefresh();
        } else {
            refreshHelper.stopLoadMore();
        }
    }

    /**
     * 去除重复的项
     */
    public void cancelRefresh() {
        // Removes duplicates: a LinkedHashSet keeps the first of any rows equal under
        // RecommendInfo's equals and hashCode, in their original order, and the list is refilled
        // from it in place.
        Set set = new LinkedHashSet();
        set.addAll(recommendList);
        recommendList.clear();
        recommendList.addAll(set);
    }

    /**
     * 显示列表，隐藏空页面
     */
    public void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the empty layout uses this listener. Because the refresh layout is hidden while the
        // list is empty, tapping here is the way to ask for a full reload.
        switch (view.getId()) {
            case R.id.rl_no_data:
                scheduleRefresh(true);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ksyun_fragment_newest, container, false);
        return view;

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        // Only starts page tracking; unlike FollowFragment, resuming does not reload the list.
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is kept for the Intents built in openLivePlayer and openVideoPlayer.
        context = getActivity();
        initViews(view);

    }

    /**
     * 刷新控件回调
     */
    private class NewestRefreshHelper extends KsyunSwipeRefreshUtil {

        private NewestRefreshHelper(KsyunSwipeRefreshLayout swipeRefreshLayout) {
            super(swipeRefreshLayout);
        }

        /**
         * After the base handling, asks for the next page without clearing the current rows.
         */
        @Override
        public void onLoadMore() {
            super.onLoadMore();
            scheduleRefresh(false);
        }

        /**
         * After the base handling, asks for the first page, which replaces the rows when it
         * arrives.
         */
        @Override
        public void onRefresh() {
            super.onRefresh();
            scheduleRefresh(true);

        }
    }
}
