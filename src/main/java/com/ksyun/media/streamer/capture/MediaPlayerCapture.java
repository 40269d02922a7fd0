/*
 * Wraps a KSYMediaPlayer so that decoded audio and video can be delivered through source pins. The
 * caller must call openVideo first, which discards any earlier player, builds a new one and
 * attaches listener objects that each hold this capture. start then sets the data source and
 * begins asynchronous preparation. stop detaches every listener before it releases the player,
 * while release frees the player without detaching them. After either call, start and pause do
 * nothing until openVideo runs again.
 */
package com.ksyun.media.streamer.capture;

import android.content.Context;
import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.streamer.framework.SrcPin;

public class MediaPlayerCapture {
    private static String logTag = "MediaPlayerCapture";

    private KSYMediaPlayer player;
    private Context context;
    /**
     * Only this pin is created in the constructor; the two image pins stay null unless assigned
     * from outside.
     */
    public SrcPin mAudioSrcPin;
    public SrcPin mImgBufSrcPin;
    public SrcPin mImgTexSrcPin;
    /**
     * Each listener is built once per capture and reused by every player that openVideo creates.
     */
    private KSYMediaPlayer.OnAudioPCMListener audioPcmListener = new MediaPlayerPcmListener(this);
    private KSYMediaPlayer.OnVideoRawDataListener videoRawDataListener = new MediaPlayerRawVideoListener(this);
    private KSYMediaPlayer.OnVideoTextureListener videoTextureListener = new MediaPlayerTextureListener(this);
    private IMediaPlayer.OnPreparedListener preparedListener = new MediaPlayerPreparedListener(this);
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayerBufferingListener(this);
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayerSeekListener(this);
    private IMediaPlayer.OnCompletionListener completionListener = new MediaPlayerCompletionListener(this);
    private IMediaPlayer.OnErrorListener errorListener = new MediaPlayerErrorListener(this);
    /**
     * Being public, this can be replaced, and the next openVideo will attach the new value.
     */
    public IMediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayerInfoListener(this);

    public MediaPlayerCapture(Context context) {
        this.context = context;
        this.mAudioSrcPin = new SrcPin();
    }

    public void start(String path) {
        // Without a player from openVideo, the path is ignored.
        if (this.player != null) {
            try {
                this.player.setDataSource(path);
                // The option is set after the data source and before preparation, so it applies to
                // this preparation.
                this.player.setOption(4, "overlay-format", 842225234L);
                // This returns at once; readiness is reported later through preparedListener.
                this.player.prepareAsync();
            } catch (Exception e) {
                // Failures are only logged, so the caller gets no signal.
                Log.e(logTag, "Failed to prepare media player for playback", e);
            }
        }
    }

    public void stop() {
        if (this.player != null) {
            // Listeners are cleared before release, so the old player no longer refers to this
            // capture's callbacks.
            this.player.stop();
            this.player.setOnBufferingUpdateListener(null);
            this.player.setOnCompletionListener(null);
            this.player.setOnInfoListener(null);
            this.player.setOnErrorListener(null);
            this.player.setOnSeekCompleteListener(null);
            this.player.setOnAudioPCMAvailableListener(null);
            this.player.setVideoRawDataListener(null);
            this.player.setOnPreparedListener(null);
            this.player.setOnVideoTextureListener(null);
            this.player.release();
            // Clearing the field turns later start, pause and stop calls into no-ops.
            this.player = null;
        }
    }

    public void pause() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    public void openVideo(boolean isLooping, float volume, boolean mute) {
        // Each call stops and releases any earlier player, then builds a new one.
        stop();
        this.player = new KSYMediaPlayer.Builder(this.context).build();

        this.player.setOnBufferingUpdateListener(bufferingUpdateListener);
        this.player.setOnCompletionListener(completionListener);
        this.player.setOnInfoListener(mOnInfoListener);
        this.player.setOnErrorListener(errorListener);
        this.player.setOnSeekCompleteListener(seekCompleteListener);
        this.player.setScreenOnWhilePlaying(true);
        this.player.setBufferTimeMax(5.0f);
        this.player.setLooping(isLooping);
        // The same level applies to both the left and right channels.
        this.player.setVolume(volume, volume);
        // The player takes an int flag, so true maps to 1 and false to 0.
        this.player.setPlayerMute(mute ? 1 : 0);
        this.player.setOnAudioPCMAvailableListener(audioPcmListener);
        this.player.setVideoRawDataListener(videoRawDataListener);
        this.player.setOnPreparedListener(preparedListener);
        this.player.setOnVideoTextureListener(videoTextureListener);
    }
}
