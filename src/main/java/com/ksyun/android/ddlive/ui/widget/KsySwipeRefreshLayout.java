package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout: a SwipeRefreshLayout in the app's primary colour.
 */
public class KsySwipeRefreshLayout extends SwipeRefreshLayout {

    public KsySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public KsySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(0xFFFF4A6A);
    }
}
