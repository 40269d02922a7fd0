/*
 * Delivers a player error code on the main handler to both listeners: the newer one gets the code
 * with an extra value of 0, the deprecated one only the code.
 */
package com.ksyun.media.streamer.util.audio;

class ErrorRunnable implements Runnable {
    final KSYBgmPlayer player;
    final int errorCode;

    ErrorRunnable(KSYBgmPlayer player, int errorCode) {
        this.player = player;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (player.mOnErrorListener != null) {
            player.mOnErrorListener.onError(player, errorCode,
                    0);
        }
        if (player.mOnBgmPlayerListener != null) {
            player.mOnBgmPlayerListener.onError(errorCode);
        }
    }
}
