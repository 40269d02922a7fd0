/*
 * Plays decoded background audio through an AudioTrack on a dedicated handler thread, and hands
 * each scaled PCM chunk to an optional listener. Samples arrive through onDecoded, which takes a
 * free AudioFrame from a four-slot pool, copies the samples in and posts the frame to
 * MusicHandler. doSendFrame then writes the frame and puts it back in the pool, so the pool limits
 * how far decoding runs ahead. Start, stop and release are queued as messages to the same thread,
 * and stop blocks until the track is torn down. Completion and error callbacks are posted to the
 * thread that built the player.
 */
package com.ksyun.media.streamer.util.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.ksyun.media.streamer.util.NativeLibLoader;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class KSYBgmPlayer {
    public static final String TAG = "KSYBgmPlayer";
    private static final boolean VERBOSE = false;
    /**
     * Size of the frame pool; onDecoded waits once all four frames are queued for playback.
     */
    private static final int MAX_FRAME = 4;
    private static final int CMD_START = 1;
    private static final int CMD_SEND_FRAME = 2;
    private static final int CMD_STOP = 3;
    private static final int CMD_RELEASE = 4;
    /**
     * Samples per frame (4096); a chunk passed to onDecoded must not exceed this, since fill
     * copies into a fixed array.
     */
    private static final int FRAME_SIZE = 1024 * 4;

    /**
     * Pooled buffer that carries one chunk of samples from onDecoded to doSendFrame; a length of 0
     * marks end of stream.
     */
    class AudioFrame {
        public short[] samples = new short[FRAME_SIZE];
        public int length = 0;
        public long timestamp = 0;

        /**
         * Copies only the first length samples; throws if length exceeds FRAME_SIZE or the source
         * array.
         */
        public void fill(short[] samples, int length, long timestamp) {
            System.arraycopy(samples, 0, this.samples, 0, length);
            this.length = length;
            this.timestamp = timestamp;
        }

        /**
         * Drops the sample array during release; a frame used after this would fail on the null
         * array.
         */
        public void release2() {
            samples = null;
        }
    }

    /**
     * Native handle from _init, passed to every native call.
     */
    private long mInstance;
    HandlerThread mMusicHandlerThread;
    private Handler mMusicHandler;
    private Handler mMainHandler;
    private AudioTrack mAudioTrack;
    /**
     * Gain applied to each sample in doSendFrame; at 0.6, a sample of 1000 becomes 600.
     */
    private float mVolume = 0.6f;
    private int mSampleRate = 44100;
    private int mChannel = AudioFormat.CHANNEL_OUT_MONO;
    private int mSampleFormat = AudioFormat.ENCODING_PCM_16BIT;
    private boolean mMute = false;
    /**
     * Read by CompletionRunnable, which skips notifications while looping.
     */
    boolean mLoop = false;

    /**
     * Volatile because the caller's thread writes these flags while the wait loop in onDecoded
     * reads them.
     */
    private volatile boolean mPaused = false;
    private volatile boolean mStopped = false;
    /**
     * Position is in milliseconds and is updated after each write; duration holds the last value
     * passed to onDecoded.
     */
    private long mPosition = 0;
    private long mDuration = 0;

    /**
     * Handed to the native instance once, through _set_buffer at construction.
     */
    private short[] mDecodedBuffer;
    /**
     * Scratch buffer that is zero-filled and written in place of the samples while muted.
     */
    private short[] mPlayBuffer;
    /**
     * Holds free frames; a frame taken out stays in flight to the handler thread until doSendFrame
     * offers it back.
     */
    private BlockingQueue mAudioFrames;
    /**
     * Closed by stop and opened by MusicHandler after doStop, which lets stop wait for teardown.
     */
    ConditionVariable mSig = new ConditionVariable();

    @Deprecated
    public interface OnBgmPlayerListener {
        void onCompleted();

        void onError(int error);
    }

    OnBgmPlayerListener mOnBgmPlayerListener;

    public interface OnPcmAvailableListener {

        /**
         * Notify pcm data is available.
         *
         * @param player    the BgmPlayer instance
         * @param buf       pcm data
         * @param size      size of the data
         * @param timestamp timestamp of the data
         */
        void onPcmAvailable(KSYBgmPlayer player, short[] buf, int size, long timestamp);
    }

    private OnPcmAvailableListener mOnPcmAvailableListener;

    public interface OnCompletionListener {
        void onCompletion(KSYBgmPlayer player);
    }

    OnCompletionListener mOnCompletionListener;

    /**
     * BgmPlayer error type.
     */
    public static final int BGM_ERROR_NONE = 0;
    public static final int BGM_ERROR_UNKNOWN = 1;
    public static final int BGM_ERROR_NOT_SUPPORTED = 2;
    public static final int BGM_ERROR_IO = 3;
    public static final int BGM_ERROR_MALFORMED = 4;

    public interface OnErrorListener {
        /**
         * Callback for bgm player error.
         *
         * @param player      BgmPlayer instance
         * @param error       error code
         * @param errorMsgID  extra error info
         */
        void onError(KSYBgmPlayer player, int error, int errorMsgID);
    }

    OnErrorListener mOnErrorListener;

    public KSYBgmPlayer() {
        mPaused = false;
        mStopped = false;

        mDecodedBuffer = new short[FRAME_SIZE];
        mPlayBuffer = new short[FRAME_SIZE];
        mAudioFrames = new ArrayBlockingQueue(MAX_FRAME);
        for (int i = 0; i < MAX_FRAME; i++) {
            AudioFrame frame = new AudioFrame();
            mAudioFrames.add(frame);
        }
        // The constructor must run on a thread with a Looper, because initPlayThread builds
        // mMainHandler with the no-argument Handler constructor.
        initPlayThread();
        mInstance = _init();
        _set_buffer(mInstance, mDecodedBuffer);
    }

    private void initPlayThread() {
        // Binds to the calling thread's looper; completion and error runnables run there.
        mMainHandler = new Handler();
        mMusicHandlerThread = new HandlerThread("bgm_play_thread");
        mMusicHandlerThread.start();
        mMusicHandler = new MusicHandler(this, mMusicHandlerThread.getLooper());
    }

    public long getDuration() {
        return mDuration;
    }

    public long getPosition() {
        return mPosition;
    }

    static {
        NativeLibLoader.load();
    }

    private native long _init();

    private native int _start(long instance, String filePath, boolean isLoop);

    private native void _stop(long instance);

    private native void _set_buffer(long instance, short[] buffer);

    private native void _release(long instance);

    /**
     * Runs on the handler thread for each posted frame. A zero-length frame means end of stream:
     * in loop mode the track is restarted, and a CompletionRunnable is posted in both cases.
     * Otherwise the samples are scaled in place, written (as silence when muted) and passed to the
     * PCM listener. The frame goes back to the pool on every path, including after stop.
     */
    final void doSendFrame(AudioFrame frame) {
        int size = frame.length;
        if (size == 0) {
            if (mLoop && mAudioTrack != null) { // loop play
                mAudioTrack.stop();
                mAudioTrack.play();
            }
            mMainHandler.post(new CompletionRunnable(this));
        } else if (!mStopped) {
            for (int i = 0; i < size; i++) {
                // The compound assignment casts the scaled product back to short; for example, 0.6
                // times -2000 becomes -1200.
                frame.samples[i] *= mVolume;
            }
            if (mAudioTrack != null) {
                short[] buf = frame.samples;
                if (mMute) {
                    // The PCM listener below still receives the real scaled samples while muted.
                    buf = mPlayBuffer;
                    for (int i = 0; i < size; i++) {
                        buf[i] = 0;
                    }
                }
                mAudioTrack.write(buf, 0, size);
                // The head position counts frames, so at 44100 Hz a position of 88200 gives 2000
                // ms.
                mPosition = mAudioTrack.getPlaybackHeadPosition() * 1000L / mSampleRate;
            }
            if (mOnPcmAvailableListener != null) {
                mOnPcmAvailableListener.onPcmAvailable(this, frame.samples,
                        frame.length, frame.timestamp);
            }
        }
        // Returning the frame unblocks a waiting poll in onDecoded.
        mAudioFrames.offer(frame);
    }

    /**
     * Creates the track only if none exists, so a repeated CMD_START keeps the current one; the
     * buffer is the platform minimum for 44.1 kHz mono 16-bit.
     */
    final void doStart() {
        if (mAudioTrack == null) {
            int buffersize = AudioTrack.getMinBufferSize(mSampleRate, mChannel, mSampleFormat);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    mSampleRate, mChannel, mSampleFormat, buffersize, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
            mPosition = 0;
        }
    }

    /**
     * Pausing and flushing before stop discard queued audio, so playback ends at once instead of
     * draining.
     */
    final void doStop() {
        if (mAudioTrack != null) {
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
            mPosition = 0;
        }
    }

    /**
     * Blocks the caller while paused or while all frames are in flight, polling every 10 ms so
     * that a stop is noticed. Only mStopped or an interrupt ends the wait. A frame obtained after
     * stop goes back to the pool instead of being posted.
     */
    public void onDecoded(short[] samples, int size, long timeStamp, long duration) {
        AudioFrame frame;
        boolean retry;
        mDuration = duration;
        do {
            frame = null;
            retry = false;
            if (mPaused) {
                retry = true;
            } else {
                try {
                    frame = (AudioFrame) mAudioFrames.poll(10, TimeUnit.MILLISECONDS);
                    if (frame == null) {
                        retry = true;
                    }
                } catch (InterruptedException e) {
                    retry = false;
                    Log.d(TAG, "put data interrupted");
                }
            }
        } while (retry && !mStopped);

        if ((frame != null) && !mStopped) {
            frame.fill(samples, size, timeStamp);
            Message msg = mMusicHandler.obtainMessage(CMD_SEND_FRAME, frame);
            mMusicHandler.sendMessage(msg);
        } else {
            if (frame != null && mStopped) {
                mAudioFrames.offer(frame);
            }
        }
    }

    /**
     * Can be called from any thread; the error reaches the listeners on the main handler.
     */
    public void onError(int error) {
        mMainHandler.post(new ErrorRunnable(this, error));
    }

    public void pause() {
        mPaused = true;
    }

    /**
     * The order matters: stop tears down the track first, then the native instance is freed, then
     * CMD_RELEASE quits the looper and join waits for the thread to exit. Handlers and buffers are
     * nulled, so the player must not be used afterwards.
     */
    public void release() {
        stop();
        _release(mInstance);
        if (mMusicHandlerThread != null) {
            mMusicHandler.sendEmptyMessage(CMD_RELEASE);
            try {
                mMusicHandlerThread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "Bgm Thread Interrupted!");
            }
            mMusicHandlerThread = null;
            mMusicHandler = null;
        }
        mDecodedBuffer = null;
        mPlayBuffer = null;
        Iterator<AudioFrame> it = mAudioFrames.iterator();
        while (it.hasNext()) {
            it.next().release2();
        }
        mAudioFrames.clear();
    }

    public void resume() {
        mPaused = false;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    @Deprecated
    public void setOnBgmPlayerListener(OnBgmPlayerListener listener) {
        mOnBgmPlayerListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPcmAvailableListener(OnPcmAvailableListener listener) {
        mOnPcmAvailableListener = listener;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    /**
     * Only a zero result from _start resets state and queues CMD_START; any other code leaves the
     * fields unchanged and returns false.
     */
    public boolean start(String url, boolean loop) {
        boolean result = false;
        int errCode = _start(mInstance, url, loop);
        if (errCode == 0) {
            mLoop = loop;
            mStopped = false;
            mPaused = false;
            mPosition = 0;
            mDuration = 0;
            mMusicHandler.sendEmptyMessage(CMD_START);
            result = true;
        }
        return result;
    }

    /**
     * mStopped is set first so that a blocked onDecoded leaves its wait. mSig is closed before
     * CMD_STOP is sent, so the handler's open cannot be lost and block returns only after doStop.
     * Calling this on the handler thread would block forever.
     */
    public void stop() {
        mStopped = true;
        _stop(mInstance);
        mPaused = false;
        mSig.close();
        mMusicHandler.sendEmptyMessage(CMD_STOP);
        // wait until CMD_STOP has been processed
        mSig.block();
    }

}
