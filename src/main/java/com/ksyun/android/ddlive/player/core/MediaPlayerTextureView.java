package com.ksyun.android.ddlive.player.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that video is drawn on.
 */
public class MediaPlayerTextureView extends TextureView {

    /**
     * Marks the party waiting for the first video picture; it carries no callback.
     */
    public interface OnVideoComingToShowListener {
    }

    public MediaPlayerTextureView(Context context) {
        super(context);
    }

    public MediaPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
