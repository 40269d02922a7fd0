/*
 * Runs on the player's main handler after an end-of-stream frame; when looping is off, it notifies
 * the completion listener and then the deprecated listener's onCompleted.
 */
package com.ksyun.media.streamer.util.audio;

class CompletionRunnable implements Runnable {
    final KSYBgmPlayer player;

    CompletionRunnable(KSYBgmPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (!player.mLoop) {
            if (player.mOnCompletionListener != null) {
                player.mOnCompletionListener.onCompletion(player);
            }
            if (player.mOnBgmPlayerListener != null) {
                player.mOnBgmPlayerListener.onCompleted();
            }
        }
    }
}
