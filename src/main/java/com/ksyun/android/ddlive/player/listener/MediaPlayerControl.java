package com.ksyun.android.ddlive.player.listener;

/**
 * Receives the screen and lifecycle state of the player's page:
 * 0 screen off, 1 screen on, 2 screen unlocked, 3 page resumed, 4 page paused.
 */
public interface MediaPlayerControl {
    void setPlayerState(int state);
}
