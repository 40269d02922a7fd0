/*
 * Wraps one inflated danmaku row that is reused for every comment it shows. showDamuakuAnimation
 * fills in the row, attaches it to the parent again at its slot's bottom margin, and moves
 * translationX at constant speed. When the animator ends, the row is removed and its slot is
 * reported back. onKeyboardEvent and showDamuakuAnimation both get the margin from
 * setBottomMargin, which reads the stored slot and keyboard flag.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.ui.liveplayer.callback.DanmakuCallbacks;

/**
 * One danmaku (barrage comment) line of a PeriscopeLayout: the sender's avatar, name and text fly
 * from the right edge to beyond the left edge. Slot 0 and 1 are two lines above the gift rows;
 * with the soft keyboard up the lines move down by half, as the gift rows do. When the item has
 * left the screen the slot is handed back through PeriscopeLayout.onDamuakuAniamtionEnd.
 */
public class DamuakuItemLayout {

    /**
     * A fixed 6000 ms per flight: the distance is the parent width plus the row width, so a wider
     * row moves more pixels per second.
     */
    private static final long FLY_TIME = 6000;

    private final Context context;
    private final PeriscopeLayout parentView;
    private final LinearLayout danmakuLayout;
    private final SimpleDraweeView avatarView;
    private final TextView nameText;
    private final TextView messageText;
    /**
     * Starts true, so the first showing uses the full bottom margin.
     */
    private boolean keyboardHidden = true;
    private int slot;

    public DamuakuItemLayout(Context context, PeriscopeLayout parentView) {
        this.context = context;
        this.parentView = parentView;
        // Inflated without a parent; its layout params are created each time in
        // showDamuakuAnimation.
        danmakuLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ksyun_danmaku_item, null);
        avatarView = (SimpleDraweeView) danmakuLayout.findViewById(R.id.danmaku_avatar_sdv);
        nameText = (TextView) danmakuLayout.findViewById(R.id.danmaku_name_tv);
        messageText = (TextView) danmakuLayout.findViewById(R.id.danmaku_message_tv);
    }

    public void showDamuakuAnimation(final int slot, DanmakuCallbacks.DanmakuAnimationListener danmaku, int channel) {
        this.slot = slot;
        nameText.setText(danmaku.getName());
        messageText.setText(danmaku.getMessage());
        DraweeImageLoader.loadCircleImage(avatarView, danmaku.getIconUrl(), context);

        // addView throws if the child already has a parent, so a row still attached from an
        // earlier showing is detached first.
        if (danmakuLayout.getParent() != null) {
            ((ViewGroup) danmakuLayout.getParent()).removeView(danmakuLayout);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Must follow the assignment of this.slot above, because the margin is computed from the
        // stored slot.
        setBottomMargin(params);
        parentView.addView(danmakuLayout, params);

        // Measuring with no limits gives the row's natural width before layout, so the end value
        // places the row fully past the left edge.
        danmakuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The parent's current width puts the row just beyond the right edge at the start; an
        // unlaid-out parent gives 0.
        float start = parentView.getWidth();
        float end = -danmakuLayout.getMeasuredWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(danmakuLayout, "translationX", start, end);
        animator.setDuration(FLY_TIME);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The row is removed before the slot is reported, so the parent can reuse the slot
                // at once.
                parentView.removeView(danmakuLayout);
                parentView.onDamuakuAniamtionEnd(slot);
            }
        });
        animator.start();
    }

    /** State 0: the soft keyboard is hidden; any other state: it is shown. */
    public void onKeyboardEvent(EventMessages.KeyboardEvent event) {
        keyboardHidden = event.state == 0;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) danmakuLayout.getLayoutParams();
        // Params are null if the row was never attached; the flag is still stored and used at the
        // next showing.
        if (params != null) {
            setBottomMargin(params);
            danmakuLayout.setLayoutParams(params);
        }
    }

    private void setBottomMargin(RelativeLayout.LayoutParams params) {
        int lineHeight = context.getResources().getDimensionPixelSize(R.dimen.simple_anim_height);
        // For example, with marginbottomup at 100 px and a line height of 40 px, slot 0 sits at
        // 140 and slot 1 at 180; with the keyboard up, at 70 and 90.
        int bottom = context.getResources().getDimensionPixelSize(R.dimen.marginbottomup) + (slot + 1) * lineHeight;
        params.setMargins(0, 0, 0, keyboardHidden ? bottom : bottom / 2);
    }
}
