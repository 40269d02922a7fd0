package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

/**
 * ItemDecoration that reserves space after every item except the last one and paints a divider
 * into that space.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = "RecycleViewDivider";
    private static final int END_INDEX = 1;

    private int mDividerHeight = 2;//分割线高度，默认为2px
    private int mOrientation;//列表的方向
    private Paint mPaint;
    private Drawable mDivider;//绘制ItemDecoration就像是在Item周围加上Padding一样，然后在Padding区域绘制内容
    //系统的分割线属性
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };


    private boolean mIsShowHeaderDivide = true;

    /**
     * Orientation must be 0 or 1; any other value throws. The theme's list divider is loaded but
     * made fully transparent, so this constructor alone reserves space without a visible line.
     */
    public RecycleViewDivider(Context context, int orientation) {
        // 1：垂直方向，0：水平方向
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        //看不到分割线
        if (null != mDivider) {
            mDivider = mDivider.mutate();
            mDivider.setAlpha(0);
        }
        a.recycle();
    }

    /**
     * 自定义分割线
     *
     * @param context
     * @param orientation        列表方向
     * @param dividerDrawableRes 分割线图片
     */
    public RecycleViewDivider(Context context, int orientation, int dividerDrawableRes) {
        // This replaces the transparent theme divider. The reserved size becomes the drawable's
        // intrinsic height when it has one.
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, dividerDrawableRes);
        if (mDivider.getIntrinsicHeight() >= 0) {
            mDividerHeight = mDivider.getIntrinsicHeight();
        }
    }

    /**
     * 自定义分割线
     *
     * @param context
     * @param orientation  列表方向
     * @param dividerDP    分割线高度
     * @param dividerColor 分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerDP, int dividerColor) {
        // The transparent theme divider stays in place. The painted rectangle in dividerColor
        // gives the visible line.
        this(context, orientation);
        mDividerHeight = ScreenSizeUtil.dip2px(context, dividerDP);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 自定义分割线
     *
     * @param context
     * @param orientation  列表方向
     * @param dividerDP    分割线高度
     * @param dividerColor 分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerDP, int dividerColor, boolean isShowHeaderDivide) {
        // Same as the constructor above. isShowHeaderDivide is stored, but the drawing shown here
        // does not read it.
        this(context, orientation);
        mDividerHeight = ScreenSizeUtil.dip2px(context, dividerDP);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
        mIsShowHeaderDivide = isShowHeaderDivide;
    }

    //绘制水平方向的分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // A full-width strip under each child's bottom margin. For example, a bottom of 300 with
        // margin 0 and height 2 gives rows 300 to 302, inset by the parent's left and right
        // padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (null != mDivider) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (null != mPaint) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    //绘制垂直方向的分割线
    private void drawVertical(Canvas c, RecyclerView parent) {
        // A full-height strip right of each child's right margin, as wide as mDividerHeight. Only
        // attached children are visited.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;

            if (null != mDivider) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (null != mPaint) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }


    //获取分割线尺寸
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset is mDividerHeight, below items for orientation 1 and to their right
        // otherwise. It is zero when parent.getChildAdapterPosition(view) equals the adapter's
        // last index.
        super.getItemOffsets(outRect, view, parent, state);
        // 最后一项不留分割线
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == 1) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Orientation 1 draws horizontal strips under items, and any other value draws vertical
        // strips beside them. The drawable is painted first, then the paint rectangle over it.
        super.onDraw(c, parent, state);
        //绘制分割线
        if (mOrientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
