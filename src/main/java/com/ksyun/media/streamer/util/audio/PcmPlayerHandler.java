/*
 * Runs the player's doStop on the handler thread, and on the release command quits the player's
 * handler thread so that its looper ends.
 */
package com.ksyun.media.streamer.util.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PcmPlayerHandler extends Handler {
    final PcmPlayer player;

    PcmPlayerHandler(PcmPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3: // stop
                player.doStop();
                break;
            case 4: // release
                player.mHandlerThread.quit();
                break;
        }
    }
}
