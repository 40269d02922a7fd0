/*
 * Draws everything in onDraw from plain fields; each setter changes a field and asks for a redraw.
 * The ring is centred on (center, center) with center taken from the smaller side, so in a view
 * that isn't square it sits in the top-left square. setMax and setProgress are synchronized, and
 * setProgress redraws through postInvalidate.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around the repeat-send gift button: a full circle in the circle colour with the progress
 * arc (progress / max, from the top, clockwise) drawn over it; optionally the percentage in the
 * middle.
 */
public class GiftRoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Stroke width in pixels, used for both the ring and the arc.
     */
    private int roundWidth = 5;
    private int cricleColor = 0x4D000000;
    private int cricleProgressColor = 0xFFFF4A6A;
    private boolean textIsDisplayable = true;
    private int max = 100;
    private int progress;

    public GiftRoundProgressBar(Context context) {
        this(context, null);
    }

    public GiftRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setCricleProgressColor(int color) {
        this.cricleProgressColor = color;
        invalidate();
    }

    public void setCricleColor(int color) {
        this.cricleColor = color;
        invalidate();
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
        invalidate();
    }

    /**
     * Neither redraws nor clamps the current progress; progress is clamped only inside
     * setProgress, against the max in force at that moment.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        // Kept between 0 and max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        // postInvalidate also works when called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = Math.min(getWidth(), getHeight()) / 2f;
        // The radius is pulled in by half the stroke so the stroke stays inside the view: at 100
        // px wide with a stroke of 5, center is 50 and radius is 47.5.
        float radius = center - roundWidth / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(center, center, radius, paint);

        paint.setColor(cricleProgressColor);
        oval.set(center - radius, center - radius, center + radius, center + radius);
        // -90 degrees starts at twelve o'clock. Progress 25 of 100 sweeps 90 degrees, and max 0
        // draws no arc instead of dividing by zero.
        float sweep = max == 0 ? 0 : 360f * progress / max;
        canvas.drawArc(oval, -90, sweep, false, paint);

        if (textIsDisplayable) {
            int percent = max == 0 ? 0 : (int) (100f * progress / max);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setTextSize(center / 2);
            String text = percent + "%";
            // Centred horizontally by the measured width; putting the baseline a third of the text
            // size below the centre roughly centres the digits vertically.
            canvas.drawText(text, center - paint.measureText(text) / 2, center + paint.getTextSize() / 3, paint);
        }
    }
}
