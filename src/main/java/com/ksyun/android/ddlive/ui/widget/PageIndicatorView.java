/*
 * initIndicator sets the page count and resets the selection to 0, and setSelectedPage moves the
 * selection; both redraw. onMeasure asks for exactly the width of the dots and gaps plus padding,
 * and onDraw centres that same row in whatever width the view is given.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page; the selected page's dot is drawn in full white.
 */
public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int pageCount;
    private int selectedPage;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void initIndicator(int pageCount) {
        this.pageCount = pageCount;
        this.selectedPage = 0;
        invalidate();
    }

    public void setSelectedPage(int page) {
        this.selectedPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2, radius is 6 and spacing is 16: four pages give 4·12 + 3·16 = 96 px by 12
        // px, plus padding. Zero pages give only the padding.
        int width = (int) (pageCount * 2 * radius + Math.max(0, pageCount - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = pageCount * 2 * radius + Math.max(0, pageCount - 1) * spacing;
        // x is the centre of the first dot. The row is centred in the full width, so it stays
        // centred only when left and right padding are equal.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // A selected page outside 0..pageCount-1 leaves every dot dim.
            paint.setColor(i == selectedPage ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
