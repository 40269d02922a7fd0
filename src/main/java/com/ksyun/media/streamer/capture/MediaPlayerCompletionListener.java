/*
 * Receives the player's end-of-playback event for a MediaPlayerCapture and only writes a debug
 * line under the shared MediaPlayerCapture tag.
 */
package com.ksyun.media.streamer.capture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class MediaPlayerCompletionListener implements IMediaPlayer.OnCompletionListener {
    private static final String TAG = "MediaPlayerCapture";
    final MediaPlayerCapture capture;

    MediaPlayerCompletionListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.d(TAG, "completed");
    }
}
