/*
 * Reserves the same gap, given in dp and converted once to pixels, on all four sides of every
 * RecyclerView item.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

public class RecycleViewGridLayoutDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = "RecycleViewGridLayoutDivider";
    private int space;

    public RecycleViewGridLayoutDivider(Context context, int dp) {
        space = ScreenSizeUtil.dip2px(context, dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are not shared between neighbours, so adjacent items end up two spaces apart
        // while the outer edges get one, e.g. 4dp each side gives 8dp between cells.
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
