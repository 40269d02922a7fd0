/*
 * Plays audio frames it receives through a sink pin on the device, using a PcmPlayer. The player
 * is created lazily from the first frame that arrives while started. It is released whenever the
 * format changes, so the next frame builds a new player. stop pauses playback but keeps the
 * player, while release or a disconnect drops it.
 */
package com.ksyun.media.streamer.filter.audio;

import android.media.AudioFormat;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.audio.PcmPlayer;

public class AudioPreview {
    private static final String TAG = AudioPreview.class.getSimpleName();
    //音频播放使用的音频格式
    private AudioBufFormat format;
    //用于音频播放的PcmPlayer
    private PcmPlayer player;
    private boolean started = false;
    //音频输入pin
    public SinkPin mSinkPin = new PreviewSinkPin();

    /**
     * 停止播放
     * */
    private synchronized void stopPlayer() {
        if (player != null){
            player.stop();
        }
    }

    /**
     * 当音频格式变化时更新
     * */
    private synchronized void updateFormat(AudioBufFormat fmt) {
        // A player is kept only when the new format equals the stored one; the first format, or
        // any different format, forces a new player on the next frame.
        if ((format == null || !format.equals(fmt)) && player != null) {
            player.release();
            player = null;
        }
        format = fmt;
    }

    /**
     * 播放音频数据
     * */
    private synchronized void playFrame(AudioBufFrame inFrame) {
        // The player is built from the frame's own format: one channel gives mono and any other
        // count gives stereo, always as 16-bit PCM.
        if (player == null) {
            AudioBufFormat fmt = inFrame.format;
            int channelTypeValue;
            if (fmt.channels == 1) {
                channelTypeValue = AudioFormat.CHANNEL_OUT_MONO;
            } else {
                channelTypeValue = AudioFormat.CHANNEL_OUT_STEREO;
            }
            player = new PcmPlayer(fmt.sampleRate, channelTypeValue, AudioFormat.ENCODING_PCM_16BIT);
        }
        player.play(inFrame.buf);
    }
    private synchronized void releasePlayer(){
        if (player!=null){
            player.release();
            player = null;
        }
    }
    /**
     * Playback stops feeding at once, and start alone is enough afterwards because playFrame
     * creates a new player.
     */
    public void release() {
        started = false;
        releasePlayer();
    }
    public void start() {
        started = true;
    }
    public void stop() {
        started = false;
        stopPlayer();
    }
    /**
     * 音频输入pin实现
     * */
    private class PreviewSinkPin extends SinkPin {
        @Override
        public void onFormatChanged(Object format) {
            updateFormat((AudioBufFormat)format);
        }

        @Override
        public void onFrameAvailable(Object frame) {
            handleFrame((AudioBufFrame) frame);
        }

        public void handleFrame(AudioBufFrame frame) {
            // Frames that arrive while not started are dropped and not queued.
            if (started) {
                playFrame(frame);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            AudioPreview.this.release();
        }
    }
}
