/*
 * Shows the followed-anchors list as a vertical RecyclerView inside a pull-to-refresh layout, with
 * an empty layout shown in its place when the list is empty. onViewCreated builds the views, the
 * adapter over recommendList and a RecommendPresenter. Reloads from onViewCreated, onResume, a
 * pull, a push to load more, a tap on the empty layout or onRefresh2 all go through
 * scheduleRefresh to presenter.refresh. The presenter answers through the FollowContract view
 * methods: showRecommendList merges and deduplicates the rows, switches between list and empty
 * view, then after 500 ms notifies the adapter and stops the matching indicator. Taps on rows and
 * avatars go back to the presenter, and the open* methods start the player or user info screens
 * with the row's fields as extras.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.ksyun.android.ddlive.ui.mainpage.contract.FollowContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RecommendPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.AnchorListAdapter;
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
 * 关注列表
 */
public class FollowFragment extends RecyclerViewBase implements View.OnClickListener,
        FollowContract.FollowContractView, AnchorListAdapter.AnchorClickListener {

    private final static String TAG = FollowFragment.class.getSimpleName();

    /**
     * Rows shown by the list. cancelRefresh hands this same instance to AnchorListAdapter, and
     * showRecommendList then clears and refills it in place, so it must be created before
     * cancelRefresh runs.
     */
    private ArrayList<RecommendInfo> recommendList;
    private KsyunSwipeRefreshLayout refreshLayout;
    private AnchorListAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private RecommendPresenter presenter;
    /**
     * Optional reload callback; it stays null unless setListener is called, which
     * initRefreshHandler checks for.
     */
    private ReloadListener listener;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the RecommendApi that is given to the presenter as its data source.
     */
    private GiftSender repository;
    private RelativeLayout emptyLayout;
    private Button goMoreLiveButton;
    /**
     * Receives both the pull-to-refresh and the push-to-load-more callbacks, and is also used to
     * stop their indicators.
     */
    private FollowRefreshHelper refreshHelper;

    /**
     * presenter is still null while this runs, but the button's listener only reads it at click
     * time, after onViewCreated has created it.
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.mRecycleView);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_nolive);
        emptyLayout.setOnClickListener(this);
        goMoreLiveButton = (Button) view.findViewById(R.id.btn_gomorelive);
        refreshLayout = (KsyunSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshHelper = new FollowRefreshHelper(refreshLayout);
        refreshLayout.setOnPullRefreshListener(refreshHelper);
        refreshLayout.setOnPushLoadMoreListener(refreshHelper);
        goMoreLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "more live" button asks the presenter for its empty state rather than
                // reloading the list.
                presenter.showEmptyState();
            }
        });
    }


    /**
     * 根据当前状态刷新列表
     *
     * @param clearAll true为下拉刷新 从头获取  false为上拉加载 在原有数据基础上加载更多
     */
    private void scheduleRefresh(final boolean clearAll) {
        // true requests the first page and makes showRecommendList clear the list; false appends
        // the next page to the current rows.
        presenter.refresh(clearAll);
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onLazyRelease() {

    }

    @Override
    public void openLivePlayer(int position, RecommendInfo recommendInfo) {
        // The stream passed under KEY_PUSH_STREAM_URL is the row's pull stream URL.
        // openVideoPlayer passes the HLS URL under the same key and adds KEY_LIVE_ID instead of
        // KEY_THUMBNAIL.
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
    protected void onRefresh2() {
        refreshHelper.stopAllRefresh();
        scheduleRefresh(true);
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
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
        bundle.putString("KEY_ANCHOR_INFO", recommendInfo.getAnchorInfo());
        bundle.putInt("KEY_LIVE_ID", recommendInfo.getLiveId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showLoadComplete(boolean clearAll) {
        // clearAll matches the flag of the request that produced the data: true stops the pull
        // indicator, false stops the load-more indicator.
        if (clearAll) {
            refreshHelper.stopRefresh();
        } else {
            refreshHelper.stopLoadMore();
        }
    }

    @Override
    public void showEmptyView() {
        // Hides the whole refresh layout, so no pull is possible while empty. Reloads then come
        // from tapping the empty layout, from onResume or from onRefresh2. EmptyListEvent is
        // posted on the default EventBus for any subscriber.
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new EventMessages.EmptyListEvent());
    }

    @Override
    public void openUserInfo(int position, RecommendInfo recommendInfo) {
        // Reports an analytics click, then passes only the anchor's open id and name to the user
        // info screen.
        UmengUtils.reportCustomEvent(getActivity(), "home_click_event", "type", "personal_page");
        Intent intent = new Intent(context, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ANCHOR_OPEN_ID", recommendInfo.getAnchorOpenId());
        bundle.putString("KEY_ANCHOR_NAME", recommendInfo.getAnchorName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void initRefreshHandler() {
        // Forwards to the reload listener only when one was set through setListener; otherwise
        // nothing happens.
        if (listener != null) {
            listener.onReload();
        }
    }

    @Override
    public void onItemClick(int position, RecommendInfo recommendInfo) {

        // Reports the tab click, then splits on play type. Type 2 is reported as video and passed
        // with its position to presenter.notifyItemRemoved. Any other value is reported as live
        // and passed to presenter.notifyItemInserted.
        UmengUtils.reportCustomEvent(getActivity(), "home_list_click_event", "type", "follow");
        if (recommendInfo.getPlayType() == 2) {//video
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type", "type", "video");
            presenter.notifyItemRemoved(position, recommendInfo);
        } else {//live
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_watch_type", "type", "live");
            presenter.notifyItemInserted(position, recommendInfo);

        }


    }

    /**
     * 初始化列表
     */
    public void cancelRefresh() {
        // Builds the vertical list and its adapter over recommendList. This needs recyclerView
        // found by initViews and recommendList created, which onViewCreated does first.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new RecyclerViewItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new AnchorListAdapter(context, recommendList, false);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        attachRecyclerView(recyclerView);

    }

    @Override
    public void onAvatarClick(int position, RecommendInfo recommendInfo) {
        // Avatar taps are passed to presenter.notifyItemChanged together with the row and its
        // position.
        presenter.notifyItemChanged(position, recommendInfo);
    }

    /**
     * 列表滚动到顶部
     */
    public void scrollToTop() {
        // Does nothing if called before the view has been created.
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    /**
     * 去除重复的项
     */
    public void removeDuplicates() {
        // A LinkedHashSet keeps the first of any rows that are equal under RecommendInfo's equals
        // and hashCode, in their original order. For example, A, B, A, C becomes A, B, C. The list
        // is then refilled in place from the set.
        Set set = new LinkedHashSet();
        set.addAll(recommendList);
        recommendList.clear();
        recommendList.addAll(set);
    }

    public void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRecommendList(List<RecommendInfo> recommendInfoList, final boolean clearAll) {
        // A full refresh replaces the rows. A load-more appends, and removeDuplicates then drops
        // rows already present, so existing [A, B] plus page [B, C] gives [A, B, C].
        if (clearAll) {
            this.recommendList.clear();
        }
        recommendList.addAll(recommendInfoList);
        removeDuplicates();
        // The empty check runs after deduplication, so the empty view appears only when no
        // distinct row is left.
        if (recommendList.size() < 1) {
            showEmptyView();
        } else {
            showList();
        }
        // The no-argument Handler posts to the calling thread's Looper, so this method must be
        // called on a thread that has one. Adapter notification and stopping the indicator both
        // wait 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                showLoadComplete(clearAll);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        // Only the empty layout is registered with this listener, in initViews; tapping it
        // requests a full reload.
        switch (view.getId()) {
            case R.id.rl_nolive:
                scheduleRefresh(true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fragment_follow, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the fragment resumes. This adds to the reload at
        // the end of onViewCreated. Analytics page tracking starts under the class name.
        scheduleRefresh(true);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: context and recommendList must exist before cancelRefresh builds the
        // adapter from them, and the presenter must exist before scheduleRefresh calls it.
        context = getActivity();
        recommendList = new ArrayList<RecommendInfo>();
        initViews(view);
        cancelRefresh();
        repository = new RecommendApi();
        presenter = new RecommendPresenter(repository, this, getActivity());
        scheduleRefresh(true);
    }

    /**
     * 刷新控件回调
     */
    private class FollowRefreshHelper extends KsyunSwipeRefreshUtil {
        private FollowRefreshHelper(KsyunSwipeRefreshLayout swipeRefreshLayout) {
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
         * After the base handling, asks for the first page, which clears the list when it arrives.
         */
        @Override
        public void onRefresh() {
            super.onRefresh();
            scheduleRefresh(true);
        }
    }


    /**
     * Lets a host be told when initRefreshHandler runs; it is registered through setListener.
     */
    public interface ReloadListener {

        void onReload();
    }
}
