package com.ksyun.media.streamer.capture;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

/**
 * Passes the player's raw video buffers to the capture's image-buffer pin, when there is one.
 */
class MediaPlayerRawVideoListener implements KSYMediaPlayer.OnVideoRawDataListener {
    final MediaPlayerCapture capture;

    MediaPlayerRawVideoListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onVideoRawDataAvailable(IMediaPlayer mp, byte[] buf, int size, int width, int height,
                                        int format, long pts) {
        if (capture.mImgBufSrcPin != null && buf != null) {
            capture.mImgBufSrcPin.onFrameAvailable(buf);
        }
    }
}
