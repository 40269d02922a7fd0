package com.ksyun.media.streamer.util.audio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.ByteBuffer;

/**
 * Plays 16-bit PCM buffers through an AudioTrack, which play() opens on first use. Stop and
 * release run on the player's own handler thread (PcmPlayerHandler); release also ends that
 * thread, after which the player is not used again.
 */
public class PcmPlayer {
    private static final int CMD_STOP = 3;
    private static final int CMD_RELEASE = 4;

    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private AudioTrack audioTrack;
    private byte[] chunk;
    HandlerThread mHandlerThread;
    private Handler handler;

    public PcmPlayer(int sampleRate, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        mHandlerThread = new HandlerThread("PcmPlayer");
        mHandlerThread.start();
        handler = new PcmPlayerHandler(this, mHandlerThread.getLooper());
    }

    /**
     * Writes the buffer's remaining bytes; the buffer's own position is left as it was.
     */
    public synchronized void play(ByteBuffer buf) {
        if (buf == null) {
            return;
        }
        if (audioTrack == null) {
            int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    audioFormat, Math.max(minSize, buf.remaining()), AudioTrack.MODE_STREAM);
            audioTrack.play();
        }
        int size = buf.remaining();
        if (chunk == null || chunk.length < size) {
            chunk = new byte[size];
        }
        buf.duplicate().get(chunk, 0, size);
        audioTrack.write(chunk, 0, size);
    }

    public void stop() {
        handler.sendEmptyMessage(CMD_STOP);
    }

    public void release() {
        handler.sendEmptyMessage(CMD_STOP);
        handler.sendEmptyMessage(CMD_RELEASE);
    }

    synchronized void doStop() {
        if (audioTrack != null) {
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
