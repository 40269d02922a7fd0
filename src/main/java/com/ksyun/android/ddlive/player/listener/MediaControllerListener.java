package com.ksyun.android.ddlive.player.listener;

/**
 * Playback controls overlay, shown and hidden by the player view.
 */
public interface MediaControllerListener {
    void show();

    void hide();

    void toggle();
}
