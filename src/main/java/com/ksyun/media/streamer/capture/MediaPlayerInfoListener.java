/*
 * Receives the player's info events for a MediaPlayerCapture and logs each event's what and extra
 * codes at debug level.
 */
package com.ksyun.media.streamer.capture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class MediaPlayerInfoListener implements IMediaPlayer.OnInfoListener {
    private static final String TAG = "MediaPlayerCapture";
    final MediaPlayerCapture capture;

    MediaPlayerInfoListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "info " + what + ", extra " + extra);
        // Every info event is reported as handled.
        return true;
    }
}
