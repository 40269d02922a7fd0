/*
 * Receives the player's buffering updates for a MediaPlayerCapture and only writes each percentage
 * to the debug log under the shared MediaPlayerCapture tag.
 */
package com.ksyun.media.streamer.capture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class MediaPlayerBufferingListener implements IMediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "MediaPlayerCapture";
    final MediaPlayerCapture capture;

    MediaPlayerBufferingListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Log.d(TAG, "buffering " + percent + "%");
    }
}
