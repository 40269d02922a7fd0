/*
 * Receives seek-complete events from the player for a MediaPlayerCapture and only writes a debug
 * line under the shared tag.
 */
package com.ksyun.media.streamer.capture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class MediaPlayerSeekListener implements IMediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "MediaPlayerCapture";
    final MediaPlayerCapture capture;

    MediaPlayerSeekListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.d(TAG, "seek complete");
    }
}
