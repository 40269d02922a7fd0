package com.ksyun.android.ddlive.base2;

import android.support.v7.widget.RecyclerView;

/**
 * A lazily loaded page that shows a list: once its RecyclerView is attached, the list is
 * refreshed (onRefresh2) each time the page is shown to the user again.
 */
public abstract class RecyclerViewBase extends BaseFragment2 {
    private RecyclerView recyclerView;

    protected void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        attachRecyclerView(recyclerView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !wasVisible && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            onRefresh2();
        }
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        super.onDestroyView();
    }

    protected abstract void onRefresh2();
}
