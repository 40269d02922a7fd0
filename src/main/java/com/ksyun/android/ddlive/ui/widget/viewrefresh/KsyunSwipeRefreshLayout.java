package com.ksyun.android.ddlive.ui.widget.viewrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull down to refresh, push up (scroll past the end of the list inside) to load more.
 * The list is the first RecyclerView found among the children after inflation.
 */
public class KsyunSwipeRefreshLayout extends SwipeRefreshLayout {

    /** Called when the user pulls the list down. */
    public interface OnPullRefreshListener {
        void onRefresh();
    }

    /** Called when the user scrolls up past the last row. */
    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }

    private OnPushLoadMoreListener loadMoreListener;
    private boolean loadingMore;

    public KsyunSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public KsyunSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(0xFFFF4A6A);
    }

    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Ends (false) or marks (true) a running load-more. */
    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView list = findList(this);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && !loadingMore
                            && !isRefreshing() && loadMoreListener != null) {
                        loadingMore = true;
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
