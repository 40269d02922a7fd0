/*
 * Dispatches the player's commands on its handler thread: frames go to doSendFrame, start goes to
 * doStart, and stop goes to doStop. After doStop it opens mSig to wake the caller blocked in stop,
 * and the release command quits the thread.
 */
package com.ksyun.media.streamer.util.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MusicHandler extends Handler {
    final KSYBgmPlayer player;

    MusicHandler(KSYBgmPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: // send frame
                KSYBgmPlayer.AudioFrame frame = (KSYBgmPlayer.AudioFrame) msg.obj;
                player.doSendFrame(frame);
                break;
            case 1: // start
                player.doStart();
                break;
            case 3: // stop
                player.doStop();
                player.mSig.open();
                break;
            case 4: // release
                player.mMusicHandlerThread.quit();
                break;
        }
    }
}
