/*
 * Sits between the player's PCM callback and MediaPlayerCapture.mAudioSrcPin; the last announced
 * format is its only state and is compared on every buffer.
 */
package com.ksyun.media.streamer.capture;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;

import java.nio.ByteBuffer;

/**
 * Passes the player's decoded PCM to the capture's audio pin, announcing the format first and
 * again whenever it changes.
 */
class MediaPlayerPcmListener implements KSYMediaPlayer.OnAudioPCMListener {
    final MediaPlayerCapture capture;
    private AudioBufFormat format;

    MediaPlayerPcmListener(MediaPlayerCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onAudioPCMAvailable(IMediaPlayer mp, ByteBuffer buf, long timestamp, int channels,
                                    int sampleRate, int sampleFormat) {
        // Buffers without data, or arriving before the capture has an audio pin, are dropped
        // without recording their format.
        if (buf == null || capture.mAudioSrcPin == null) {
            return;
        }
        AudioBufFormat fmt = new AudioBufFormat(sampleFormat, sampleRate, channels);
        // The format field starts null, so the first buffer always announces its format; later
        // buffers announce only when AudioBufFormat.equals reports a difference.
        if (!fmt.equals(format)) {
            format = fmt;
            capture.mAudioSrcPin.onFormatChanged(fmt);
        }
        capture.mAudioSrcPin.onFrameAvailable(new AudioBufFrame(format, buf, timestamp));
    }
}
