package com.ksyun.android.ddlive.ui.widget.viewrefresh;

/**
 * Listens to both gestures of a KsyunSwipeRefreshLayout and ends their indicators. Subclasses
 * start their loads in onRefresh/onLoadMore after calling super.
 */
public class KsyunSwipeRefreshUtil implements KsyunSwipeRefreshLayout.OnPullRefreshListener,
        KsyunSwipeRefreshLayout.OnPushLoadMoreListener {

    private final KsyunSwipeRefreshLayout swipeRefreshLayout;

    public KsyunSwipeRefreshUtil(KsyunSwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onLoadMore() {
        swipeRefreshLayout.setLoadMore(true);
    }

    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void stopLoadMore() {
        swipeRefreshLayout.setLoadMore(false);
    }

    public void stopAllRefresh() {
        stopRefresh();
        stopLoadMore();
    }
}
