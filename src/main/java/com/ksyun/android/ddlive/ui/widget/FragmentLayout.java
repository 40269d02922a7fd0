/*
 * A FrameLayout with the three standard view constructors and nothing added, so it can be declared
 * in layout XML and found by type.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container the streamer screen places its room fragment in.
 */
public class FragmentLayout extends FrameLayout {

    public FragmentLayout(Context context) {
        super(context);
    }

    public FragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
