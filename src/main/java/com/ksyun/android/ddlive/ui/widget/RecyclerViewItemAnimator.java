package com.ksyun.android.ddlive.ui.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the home lists: the default add/remove/move animations, without the
 * cross-fade on item changes, so a refreshed row does not flicker.
 */
public class RecyclerViewItemAnimator extends DefaultItemAnimator {

    public RecyclerViewItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
