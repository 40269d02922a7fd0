package com.ksyun.android.ddlive.player.listener;

/**
 * ksy media player release message
 */
public interface PlayerReleaseListener {
    /**
     * Called after the ksy media player has been released.
     */
    void onRelease();
}
