package com.ksyun.android.ddlive.base2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A pager fragment that loads when it becomes visible to the user and releases when it is hidden
 * again: onLazyLoad runs once the view exists and the page is shown, onLazyRelease when a loaded
 * page is hidden or its view goes away.
 */
public abstract class BaseFragment2 extends Fragment {
    private boolean viewCreated;
    private boolean loaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            lazyRelease();
        }
    }

    @Override
    public void onDestroyView() {
        lazyRelease();
        viewCreated = false;
        super.onDestroyView();
    }

    private void lazyLoad() {
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        }
    }

    private void lazyRelease() {
        if (loaded) {
            loaded = false;
            onLazyRelease();
        }
    }

    protected abstract void onLazyLoad();

    protected abstract void onLazyRelease();
}
