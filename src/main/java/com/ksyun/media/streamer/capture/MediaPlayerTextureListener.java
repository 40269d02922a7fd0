package com.ksyun.media.streamer.capture;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

/**
 * Passes the player's video texture ids to the capture's texture pin, when there is one.
 */
class MediaPlayerTextureListener implements KSYMediaPlayer.OnVideoTextureListener {
    final MediaPlayerCapture capture;

    MediaPlayerTextureListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onVideoTextureAvailable(IMediaPlayer mp, int textureId, int width, int height, long pts) {
        if (capture.mImgTexSrcPin != null) {
            capture.mImgTexSrcPin.onFrameAvailable(textureId);
        }
    }
}
