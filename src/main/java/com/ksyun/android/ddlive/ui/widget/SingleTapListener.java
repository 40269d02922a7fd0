package com.ksyun.android.ddlive.ui.widget;

/**
 * Told by UIDraggerLayout about a tap on the visible layout, about the child dragged away
 * (onDateUpward) and about a left swipe that brings the hidden child back (onDateDownward).
 */
public interface SingleTapListener {

    void onSingleTap();

    void onDateDownward();

    void onDateUpward();
}
