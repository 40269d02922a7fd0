/*
 * Lets the player start itself from its own prepared callback, logging the event first; the cast
 * requires every player it is attached to be a KSYMediaPlayer.
 */
package com.ksyun.media.streamer.capture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

/**
 * Starts the player as soon as it is prepared.
 */
class MediaPlayerPreparedListener implements IMediaPlayer.OnPreparedListener {
    private static final String TAG = "MediaPlayerCapture";
    final MediaPlayerCapture capture;

    MediaPlayerPreparedListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.d(TAG, "prepared");
        ((KSYMediaPlayer) mp).start();
    }
}
