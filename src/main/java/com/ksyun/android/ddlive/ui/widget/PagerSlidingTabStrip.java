/*
 * setViewPager must be called after the pager has its adapter: it registers a PageListener, reads
 * the current item, and builds one TextView of equal width per page. PageListener keeps
 * currentPosition and currentPositionOffset in step with the pager. These drive updateTabStyles,
 * which sets each tab's colour, size and typeface, and onDraw, which slides the underline between
 * neighbouring tabs. Every page event is also passed on to the listener from
 * setOnPageChangeListener, and the style setters restyle the existing tabs at once.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab titles of a ViewPager in a row. The selected tab's text has its own colour, size and style
 * and a line under it; a tap on a title selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; with fillViewport it stretches to the strip's width so the
     * weighted tabs share it.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * 2 dp in pixels, the underline's thickness.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    /**
     * How far, from 0 to 1, the pager has moved from currentPosition toward the next page.
     */
    private float currentPositionOffset;
    private int selectedTextColor = 0xFF333333;
    private int textColor = 0x80333333;
    /**
     * Both sizes are in pixels; selectTextSize equals textSize until setTextSelectSize is called.
     */
    private int textSize;
    private int selectTextSize;
    private int selectTextType = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // Keeps onDraw being called, since the underline is painted there rather than by a child.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        textSize = (int) (14 * density);
        selectTextSize = textSize;
        indicatorPaint.setColor(0xFFFF4A6A);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Tabs are built from the adapter's count and titles, so a pager without an adapter is
        // rejected.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Tabs are built only here, and this is called only from setViewPager, so they reflect the
        // adapter as it was at that call.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title gives an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the final copy of i, because the loop variable can't be captured by the
                    // listener.
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentPosition;
            tab.setTextColor(selected ? selectedTextColor : textColor);
            // COMPLEX_UNIT_PX is needed because the sizes are stored in pixels; the one-argument
            // setTextSize would read them as sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectTextSize : textSize);
            // A null typeface with a style gives the default font family in that style.
            tab.setTypeface(null, selected ? selectTextType : Typeface.NORMAL);
        }
    }

    /** Selected-tab colour first, then the colour of the other tabs. */
    public void setTextColorResource(int selectedResId, int normalResId) {
        selectedTextColor = getResources().getColor(selectedResId);
        textColor = getResources().getColor(normalResId);
        updateTabStyles();
    }

    /** Text size in pixels of the tabs that are not selected. */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    /** Text size in pixels of the selected tab. */
    public void setTextSelectSize(int textSizePx) {
        this.selectTextSize = textSizePx;
        updateTabStyles();
    }

    /** Typeface style (Typeface.BOLD ...) of the selected tab. */
    public void setTextSelectType(int style) {
        this.selectTextType = style;
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * getChildAt returns null for a position with no tab.
     */
    public View getTextView(int position) {
        return tabsContainer.getChildAt(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs, there is nothing to underline.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Blends toward the next tab while dragging. Tabs spanning 0–200 and 200–400 at offset
        // 0.25 give left 50 and right 250.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // A quarter is cut from each side, so the line covers the middle half: in the example
        // above, from 100 to 200.
        float inset = (right - left) / 4;
        int height = getHeight();
        // Drawn along the bottom edge of the strip, indicatorHeight tall.
        canvas.drawRect(left + inset, height - indicatorHeight, right - inset, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Here position is the leftmost visible page, so only the underline follows the drag;
            // tab styles change in onPageSelected and when scrolling goes idle.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            // Restyles the tabs as soon as the pager picks a page, before the scroll has finished.
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Reads the pager again once scrolling stops, so a drag that settled back on its
                // page leaves the underline and styles on the right tab.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                updateTabStyles();
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
