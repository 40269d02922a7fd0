package com.ksyun.android.ddlive.player.listener;

/**
 * Player settings shared by every player view of the process.
 */
public class PlayerOptions {
    private static final PlayerOptions INSTANCE = new PlayerOptions();

    private boolean timeOut = true;
    private int mediaPlayerType = 2;
    private int reconnectCount = 4;

    public static PlayerOptions getInstance() {
        return INSTANCE;
    }

    /** Whether the player gives up on a stalled stream (reported as an error) instead of waiting. */
    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    /** Player kind: 1 software decoding, 2 hardware decoding when the device allows it. */
    public void setMediaPlayerType(int mediaPlayerType) {
        this.mediaPlayerType = mediaPlayerType;
    }

    /** How many times a failed stream is opened again before the error is reported. */
    public void setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }
}
