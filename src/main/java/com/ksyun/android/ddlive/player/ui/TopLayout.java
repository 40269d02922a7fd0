/*
 * Lays out its children within a box no larger than the screen width and the screen height minus
 * the top of the window's visible area, whatever size the parent offers. That height is read from
 * the hosting Activity's decor view on every measure pass, so the context must be an Activity.
 */
package com.ksyun.android.ddlive.player.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

public class TopLayout extends RelativeLayout {
    private final Context context;
    private DisplayMetrics displayMetrics;

    public TopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width and height specs are both discarded; AT_MOST lets children stay
        // smaller than these bounds.
        int widthMode = MeasureSpec.AT_MOST;
        int widthSize = displayMetrics.widthPixels;
        int heightMode = MeasureSpec.AT_MOST;
        int heightSize = (int) subtractStatusBarHeight(displayMetrics.heightPixels);

        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMode), MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }

    private float subtractStatusBarHeight(int height) {
        final float topHeight;
        Rect rect = new Rect();
        final Window window = ((Activity) context).getWindow();
        final View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // For example, heightPixels 1920 with a visible frame starting at y=72 gives 1848.
        topHeight = (float) height - rect.top;
        return topHeight;
    }
}
