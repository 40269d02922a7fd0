// Stand-in for the KSY player SDK's KSYMediaPlayer (a device/renderer). It decodes nothing: it
// keeps the state the app asks for and "plays" by firing the prepared and first-frame info
// callbacks on the main looper, then runs a position clock while started. Its first frame is
// blank: 20 ms of silent PCM and a black picture, handed to the PCM and raw-video listeners.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class KSYMediaPlayer implements IMediaPlayer {

    public interface OnAudioPCMListener {
        void onAudioPCMAvailable(IMediaPlayer mp, ByteBuffer buf, long timestamp, int channels,
                                 int sampleRate, int sampleFormat);
    }

    public interface OnVideoRawDataListener {
        void onVideoRawDataAvailable(IMediaPlayer mp, byte[] buf, int size, int width, int height,
                                     int format, long pts);
    }

    public interface OnVideoTextureListener {
        void onVideoTextureAvailable(IMediaPlayer mp, int textureId, int width, int height, long pts);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer(context);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final KSYMediaMeta meta = new KSYMediaMeta();
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long basePosition;
    private long startedAt;
    /** The length of a replay (an HLS playlist read at prepare); 0 for a live stream. */
    private long duration;
    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            if (released || !playing || duration <= 0) {
                return;
            }
            long left = duration - getCurrentPosition();
            if (left > 0) {
                handler.postDelayed(this, left);
                return;
            }
            basePosition = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(KSYMediaPlayer.this);
            }
        }
    };

    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnAudioPCMListener onAudioPCMListener;
    private OnVideoRawDataListener onVideoRawDataListener;

    private KSYMediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.length() == 0) {
            throw new IOException("empty data source");
        }
        dataSource = path;
    }

    public void setOption(int category, String name, long value) {
    }

    public void setTimeout(int prepareTimeoutSeconds, int readTimeoutSeconds) {
    }

    public void setSurface(Surface surface) {
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final long requested = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || dataSource == null) {
                    return;
                }
                prepared = true;
                duration = playlistDuration(dataSource);
                meta.mAnalyzeDnsTime = 0;
                meta.mHttpConnectTime = SystemClock.uptimeMillis() - requested;
                meta.mHttpFirstDataTime = meta.mHttpConnectTime;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(KSYMediaPlayer.this, 100);
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        boolean first = startedAt == 0 && basePosition == 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.post(completionCheck);
        if (first) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && onInfoListener != null) {
                        onInfoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                    if (!released && onAudioPCMListener != null) {
                        // 20 ms of 44.1 kHz stereo 16-bit (sample format 1) silence
                        ByteBuffer pcm = ByteBuffer.allocateDirect(882 * 2 * 2);
                        onAudioPCMListener.onAudioPCMAvailable(KSYMediaPlayer.this, pcm, 0, 2, 44100, 1);
                    }
                    if (!released && onVideoRawDataListener != null) {
                        byte[] picture = new byte[16 * 16 * 4];
                        onVideoRawDataListener.onVideoRawDataAvailable(KSYMediaPlayer.this, picture,
                                picture.length, 16, 16, 0, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
    }

    public void stop() {
        pause();
        prepared = false;
    }

    private void reset() {
        stop();
        dataSource = null;
        basePosition = 0;
        startedAt = 0;
    }

    public void release() {
        reset();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(long msec) {
        basePosition = Math.max(0, msec);
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completionCheck);
        handler.post(completionCheck);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? basePosition + SystemClock.uptimeMillis() - startedAt : basePosition;
    }

    /** A live stream has no known length; the stand-in reports 0. */
    public long getDuration() {
        return duration;
    }

    /** The sum of the #EXTINF lengths of an http(s) .m3u8 playlist, in ms; 0 for anything else. */
    private static long playlistDuration(String path) {
        if (!path.startsWith("http") || !path.contains(".m3u8")) {
            return 0;
        }
        double seconds = 0;
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(path).openStream(), "UTF-8")) {
            while (in.hasNextLine()) {
                String line = in.nextLine().trim();
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return (long) (seconds * 1000);
    }

    public KSYMediaMeta getStreamQosInfo() {
        return meta;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setLooping(boolean looping) {
    }

    public void setVolume(float left, float right) {
    }

    public void setPlayerMute(int mute) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnAudioPCMAvailableListener(OnAudioPCMListener listener) {
        onAudioPCMListener = listener;
    }

    public void setVideoRawDataListener(OnVideoRawDataListener listener) {
        onVideoRawDataListener = listener;
    }

    /** No video texture comes out of the stand-in. */
    public void setOnVideoTextureListener(OnVideoTextureListener listener) {
    }
}
