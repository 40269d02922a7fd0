/*
 * Shows the recommend list with a banner header and opens a live room, an on-demand video or a web
 * page when items or banners are tapped. onViewCreated wires views, adapter and presenter, then
 * asks RecommendPresenter3 for banners and a first full refresh. The presenter calls back into
 * showBanners, showRecommendList, showEmptyView and stopRefreshing. A pull gives a full refresh
 * that replaces the list, and a push at the bottom appends a page. The showLoading flag, passed in
 * and then handed back, decides both whether the list is cleared and which refresh indicator
 * stops.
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
import android.widget.RelativeLayout;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RecommendApi;
import com.ksyun.android.ddlive.base2.RecyclerViewBase;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.model.base.GiftSender;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.RecommendContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RecommendPresenter3;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.AnchorListAdapter2;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.SimpleHtmlActivity;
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
 * The recommend tab. The adapter reads recommendList and bannerList directly, so after either list
 * changes, adapter.notifyDataSetChanged() has to run before the screen matches the data.
 */
public class RecommendFragment extends RecyclerViewBase implements View.OnClickListener, RecommendContract.RecommendView, AnchorListAdapter2.OnBannerClickListener, AnchorListAdapter2.OnAnchorClickListener {
    private static final String TAG = RecommendFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private KsyunSwipeRefreshLayout refreshLayout;
    private AnchorListAdapter2 adapter;
    private SwipeRefreshListener refreshListener;
    private RecommendPresenter3 presenter;
    private GiftSender model;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<QueryRecommendListResponse.RecommendInfo> recommendList;
    private LinearLayoutManager layoutManager;

    private RelativeLayout emptyView;
    private Context mContext;

    /**
     * 接受banner数据的链表
     */
    List<STBannerInfo> bannerList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fragment_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        // Must exist before initRefreshHandler, which hands this list to the adapter.
        recommendList = new ArrayList<>();
        // Looks up refreshLayout, recyclerView and emptyView, which initRefreshHandler and the
        // callbacks use, so it has to run first.
        initViews(view);
        initRefreshHandler();
        model = new RecommendApi();
        // The presenter is created after the views and adapter, because its callbacks update them;
        // initData and scheduleRefresh below both need it.
        presenter = new RecommendPresenter3(model, this, getActivity());
        initData();
        // The first load is a full refresh: showRecommendList will clear the list before filling
        // it.
        scheduleRefresh(true);

    }

    private void initViews(View view) {
        refreshLayout = (KsyunSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshListener = new SwipeRefreshListener(refreshLayout);
        refreshLayout.setOnPullRefreshListener(refreshListener);
        refreshLayout.setOnPushLoadMoreListener(refreshListener);
        recyclerView = (RecyclerView) view.findViewById(R.id.mRecycleView);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        emptyView.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh reloads with showLoading true (replace the list); push-to-load-more uses
     * false (append a page).
     */
    private class SwipeRefreshListener extends KsyunSwipeRefreshUtil {
        private SwipeRefreshListener(KsyunSwipeRefreshLayout swipeRefreshLayout) {
            super(swipeRefreshLayout);
        }

        @Override
        public void onLoadMore() {
            super.onLoadMore();
            scheduleRefresh(false);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            scheduleRefresh(true);
        }
    }

    /**
     * showLoading comes back in showRecommendList and stopRefreshing, where true means clear the
     * list and stop the pull indicator, and false means append and stop the load-more indicator.
     */
    private void scheduleRefresh(final boolean showLoading) {
        presenter.refresh(showLoading);
    }

    /**
     * 初始化数据（banner）
     */
    private void initData() {
        LogUtil.d("lxxx", "qwerrtyutu");
        presenter.loadBanners();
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

    @Override
    public void openLivePlayer(int position, QueryRecommendListResponse.RecommendInfo item) {
        final Intent intent = new Intent(mContext, LivePlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ROOM_ID", item.getRoomId());
        bundle.putInt("KEY_ANCHOR_LEVEL", item.getAnchorLevel());
        bundle.putInt("KEY_ANCHOR_SEX", item.getAnchorSex());
        bundle.putString("KEY_THUMBNAIL", item.getThumbnail());
        bundle.putString("KEY_ANCHOR_URL", item.getAnchorUrl());
        bundle.putInt("KEY_ROOM_USER_NUM", item.getRoomUserNumber());
        bundle.putString("KEY_ANCHOR_NAME", item.getAnchorName());
        // For live rooms the pull-stream URL travels under this key; openLiveVideo puts the HLS
        // play URL under the same key.
        bundle.putString("KEY_PUSH_STREAM_URL", item.getPullStreamUrl());
        bundle.putInt("KEY_ANCHOR_OPEN_ID", item.getAnchorOpenId());
        bundle.putString("KEY_ANCHOR_INFO", item.getAnchorInfo());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position, QueryRecommendListResponse.RecommendInfo item) {
        // Stops any pull or load-more indicator before leaving the list.
        refreshListener.stopAllRefresh();
        UmengUtils.reportCustomEvent(getActivity(), "home_list_click_event", "type", "recommend");
        // Play type 2 goes down the on-demand video path; every other value is treated as a live
        // room.
        if (item.getPlayType() == 2) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext , "live_room_watch_type", "type" , "video");
            presenter.openLiveVideo(position, item);
        } else {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext , "live_room_watch_type", "type" , "live");
            presenter.openLivePlayer(position, item);
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onRefresh2() {
        // An outside refresh request stops any running indicator and then reloads the whole list.
        refreshListener.stopAllRefresh();
        scheduleRefresh(true);
    }

    @Override
    protected void onLazyRelease() {

    }

    @Override
    public void openLiveVideo(int position, QueryRecommendListResponse.RecommendInfo item) {
        //点播视频
        final Intent intent = new Intent(mContext, LivePlayerVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ROOM_ID", item.getRoomId());
        bundle.putInt("KEY_ANCHOR_LEVEL", item.getAnchorLevel());
        bundle.putInt("KEY_ANCHOR_SEX", item.getAnchorSex());
        bundle.putString("KEY_ANCHOR_URL", item.getAnchorUrl());
        bundle.putInt("KEY_ROOM_USER_NUM", item.getRoomUserNumber());
        bundle.putString("KEY_ANCHOR_NAME", item.getAnchorName());
        bundle.putString("KEY_PUSH_STREAM_URL", item.getHlsPlayUrl());
        bundle.putInt("KEY_ANCHOR_OPEN_ID", item.getAnchorOpenId());
        bundle.putInt("KEY_LIVE_ID", item.getLiveId());
        bundle.putString("KEY_ANCHOR_INFO", item.getAnchorInfo());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void openUserInfo(int position, QueryRecommendListResponse.RecommendInfo item) {
        UmengUtils.reportCustomEvent(getActivity(), "home_click_event", "type", "personal_page");
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ANCHOR_OPEN_ID", item.getAnchorOpenId());
        bundle.putString("KEY_ANCHOR_NAME", item.getAnchorName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 当为空视图的时候，展示空视图
     */
    @Override
    public void showEmptyView() {
        // Acts only when the list is empty; it then hides the refresh layout, shows the
        // tap-to-retry view and posts an EmptyListEvent.
        if (recommendList.size() < 1) {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventMessages.EmptyListEvent());
        }
    }

    public void initRefreshHandler() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new RecyclerViewItemAnimator());
        // Fixed size lets RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);

        // The adapter keeps references to both lists, so changes to them appear only after
        // notifyDataSetChanged.
        adapter = new AnchorListAdapter2(mContext, recommendList, bannerList);
        recyclerView.setAdapter(adapter);
        adapter.setAnchorClickListener(this);
        adapter.setBannerClickListener(this);
        setupRecyclerView(recyclerView);
    }

    @Override
    public void showRecommendList(List<QueryRecommendListResponse.RecommendInfo> list, final boolean showLoading) {
        // Example: with 10 items shown, a full refresh returning 8 leaves 8; a load-more returning
        // 8 leaves up to 18 before duplicates are removed.
        if (showLoading) {
            recommendList.clear();
        }
        recommendList.addAll(list);
        // Duplicates between the old page and the new one are dropped here, before the empty
        // check.
        removeDuplicates();
        if (recommendList.size() < 1) {
            showEmptyView();
        } else {
            showRecyclerView();
        }
        // The adapter is notified and the indicator stopped 500 ms later, through a Handler bound
        // to the calling thread's looper; the list itself has already changed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                stopRefreshing(showLoading);
            }
        }, 500);

    }

    @Override
    public void stopRefreshing(final boolean showLoading) {
        // True stops the pull-refresh indicator, false stops the load-more indicator, matching the
        // kind of load that was started.
        if (showLoading) {
            refreshListener.stopRefresh();
        } else {
            refreshListener.stopLoadMore();
            LogUtil.d(TAG, "RecommendFragment->stopRefresh:>>>>");
        }
    }

    @Override
    public void onBannerClick(STBannerInfo bannerInfo, int position, View view) {
        // Null or blank links do nothing; for example a link of "  " trims to length 0 and is
        // ignored.
        if (bannerInfo.getLinkUrl() != null && bannerInfo.getLinkUrl().trim().length() != 0) {
            UmengUtils.reportCustomEvent(getActivity(), "home_click_event", "type", "banner");
            Intent intent = new Intent();
            intent.putExtra("isShowToolbar", true);
            intent.putExtra("title", bannerInfo.getTitle());
            intent.putExtra("url", bannerInfo.getLinkUrl());
            intent.setClass(mContext, SimpleHtmlActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 获取banners数据
     *
     * @param bannerInfoList
     */
    @Override
    public void showBanners(List<STBannerInfo> bannerInfoList) {
        if (bannerList != null) {
            // Clearing and adding in place keeps the adapter's reference valid; the adapter is
            // notified at once, without the list's 500 ms delay.
            bannerList.clear();
            bannerList.addAll(bannerInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 强制回到顶部
     */
    public void cancelRefresh() {
        // Called from the home tab's double-tap handler; the null check covers a call made before
        // this fragment's view exists.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onHeadClick(int position, QueryRecommendListResponse.RecommendInfo item) {
        // A tap on an anchor's head stops the indicators and hands the item to the presenter's
        // onItemClick.
        refreshListener.stopAllRefresh();
        presenter.onItemClick(position, item);
    }

    public void removeDuplicates() {
        // A LinkedHashSet keeps the first copy of each entry in its original order, using the
        // equality that RecommendInfo defines; for example [A, B] + [B, C] becomes [A, B, C].
        Set set = new LinkedHashSet();
        set.addAll(recommendList);
        recommendList.clear();
        recommendList.addAll(set);
    }

    public void showRecyclerView() {
        // The reverse of showEmptyView: list visible, retry view hidden.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_no_data) {
            // Tapping the empty view retries with a full refresh.
            scheduleRefresh(true);
        }
    }
}
