/*
 * A LinearLayout whose first child can be dragged sideways with ViewDragHelper. If the child is
 * released more than a fifth of the layout's width to the right, it is hidden and onDateUpward
 * fires. Otherwise it slides back to where layout placed it. While it is hidden, a leftward swipe
 * of more than 100 px across the layout shows it again and fires onDateDownward. While it is
 * shown, a release within 5 px of the press counts as a single tap. A listener must be set through
 * setSingleTapListener before these gestures happen, because it is called without a null check.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class UIDraggerLayout extends LinearLayout {

    private ViewDragHelper mDragger;
    private int mWidth;
    private int mHeight;
    private View mAutoBackView;
    private Point mAutoBackOriginPos = new Point();
    private int mLastLeft;
    private boolean isNeedSingleTap = true;
    private SingleTapListener listener;
    private boolean isHide = false;
    private float oldX;

    public UIDraggerLayout(Context context) {
        super(context);
        init();
    }

    public UIDraggerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {

        mDragger = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child that is not GONE can be captured, but only mAutoBackView gets release
                // handling.
                return (child.getVisibility() != GONE);

            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == mAutoBackView) {
                    // Example: with a width of 1000, the threshold is 200. Releasing at left 150
                    // settles the child back, and releasing at 250 hides it. A leftward drag gives
                    // a negative left, so the child always settles back.
                    if (mLastLeft <= mWidth / 5) {
                        mDragger.settleCapturedViewAt(mAutoBackOriginPos.x, mAutoBackOriginPos.y);
                    } else {
                        mAutoBackView.setVisibility(GONE);
                        listener.onDateUpward();
                        isHide = true;
                    }
                    mLastLeft = 0;
                    // Starts the computeScroll loop that runs the settle animation.
                    invalidate();
                }
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                super.onEdgeDragStarted(edgeFlags, pointerId);

            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Stores the last proposed left for onViewReleased and returns it unchanged, so
                // horizontal dragging has no bounds.
                mLastLeft = left;
                return left;
            }

        });
        mDragger.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    private void swipeLeft() {
        isHide = false;
        mAutoBackView.setVisibility(VISIBLE);
        // Stops any settle still running, so the child shown again is not moved further.
        mDragger.abort();
    }

    private void swipeRight() {

    }

    @Override
    public void computeScroll() {
        // Moves the settle one step and keeps redrawing until it reports that it is done.
        if (mDragger.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child of the inflated layout becomes the draggable, auto-returning view.
        mAutoBackView = getChildAt(0);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return mDragger.shouldInterceptTouchEvent(ev);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Captured on every layout pass, so a settle-back always returns to the child's current
        // laid-out position.
        mAutoBackOriginPos.x = mAutoBackView.getLeft();
        mAutoBackOriginPos.y = mAutoBackView.getTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the drag helper first. Returning true below keeps the whole gesture
        // stream coming to this view.
        mDragger.processTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下时相对本控件的X坐标
                oldX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (isHide) {
                // Example: pressing at x 400 and releasing at 250 gives 150, which is more than
                // 100, so the child is shown again.
                if (oldX - event.getX() > 100) {
                    swipeLeft();
                    listener.onDateDownward();
                } else {
                    swipeRight();
                }
                } else {
                    if (Math.abs(oldX - event.getX()) <= 5)
                        listener.onSingleTap();
                }
                break;

        }
        return true;
    }

    public void setSingleTapListener(SingleTapListener listener) {
        // A null argument is ignored, and the previous listener stays.
        if (listener != null)
            this.listener = listener;
    }
}
