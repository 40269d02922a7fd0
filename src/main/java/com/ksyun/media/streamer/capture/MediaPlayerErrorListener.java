/*
 * Receives player errors for a MediaPlayerCapture and logs the error and extra codes under the
 * shared tag.
 */
package com.ksyun.media.streamer.capture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class MediaPlayerErrorListener implements IMediaPlayer.OnErrorListener {
    private static final String TAG = "MediaPlayerCapture";
    final MediaPlayerCapture capture;

    MediaPlayerErrorListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e(TAG, "error " + what + ", extra " + extra);
        // Returning true reports the error to the player as handled.
        return true;
    }
}
