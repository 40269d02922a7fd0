/*
 * Plays one live stream in a KSYMediaPlayer that draws on this view's texture. setVideoPath stores
 * the path, resets the retry budget and calls openVideo, which releases any earlier player and
 * builds a new one. Info and error callbacks pass through wrappers that reset or spend the retry
 * budget before the caller's listeners hear of them. The surface and the player may appear in
 * either order, and whichever comes second is joined to the other. Page and screen states arrive
 * through setPlayerState and map onto pause and resume, and lastPausedState makes resume undo only
 * a pause made here.
 */
package com.ksyun.android.ddlive.player.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.ksyun.android.ddlive.player.listener.MediaControllerListener;
import com.ksyun.android.ddlive.player.listener.MediaPlayerControl;
import com.ksyun.android.ddlive.player.listener.PlayerOptions;
import com.ksyun.android.ddlive.player.listener.PlayerReleaseListener;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;

/**
 * The live room's video view: one KSYMediaPlayer drawn on this texture. The view reports itself
 * ready (PlayerReleaseListener.onRelease) once it is attached to a window; the player's picture
 * goes to the texture as soon as that exists. A failed stream is opened again up to
 * PlayerOptions' reconnect count before the error listener hears of it.
 */
public class PhoneLiveMediaPlayerTextureView extends MediaPlayerTextureView
        implements MediaPlayerControl, TextureView.SurfaceTextureListener {
    private static final String TAG = "PhoneLivePlayerView";

    /** Set by pauseVideo; the next prepare then does not start playback by itself. */
    public boolean lastPausedState;

    private KSYMediaPlayer player;
    private Surface surface;
    /**
     * openVideo reopens this same path on every retry; a null path leaves the view with no player
     * at all.
     */
    private String videoPath;
    /**
     * Limits the ready listener to one call per view. It stays false while no listener is set, so
     * a later attach or a later surface creation can still report.
     */
    private boolean readyReported;
    private boolean comeBackFromShare;
    /**
     * Retries still allowed. setVideoPath and each rendering start reset it to PlayerOptions'
     * count, and errorListener spends one per error.
     */
    private int reconnectsLeft;

    private PlayerReleaseListener textureViewReadyListener;
    private OnVideoComingToShowListener videoComingToShowListener;
    private MediaControllerListener mediaPlayerController;
    /**
     * The caller's listeners are only stored here and handed to each new player in openVideo, so
     * one set after setVideoPath takes effect only at the next open.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public PhoneLiveMediaPlayerTextureView(Context context) {
        super(context);
        // Routes the texture's lifecycle to this view's onSurfaceTexture methods, where the
        // player's output surface is made and dropped.
        setSurfaceTextureListener(this);
    }

    public PhoneLiveMediaPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public PhoneLiveMediaPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setOnTextureViewReadyListener(PlayerReleaseListener listener) {
        textureViewReadyListener = listener;
    }

    public void setOnVideoComingToShowListener(OnVideoComingToShowListener listener) {
        videoComingToShowListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setMediaPlayerController(MediaControllerListener controller) {
        mediaPlayerController = controller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted, so the ready report runs from the main thread's queue after attachment has
        // finished rather than inside it.
        post(new Runnable() {
            @Override
            public void run() {
                reportReady();
            }
        });
    }

    private void reportReady() {
        if (!readyReported && textureViewReadyListener != null) {
            readyReported = true;
            textureViewReadyListener.onRelease();
        }
    }

    /**
     * Opens the stream in a new player; an earlier one is released first.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        // A new path gets the full retry budget, for example 4 with the default PlayerOptions.
        reconnectsLeft = PlayerOptions.getInstance().getReconnectCount();
        openVideo();
    }

    private void openVideo() {
        // Releasing first keeps a single player per view and clears the old player's listeners, so
        // it cannot start another retry.
        releasePlayer();
        if (videoPath == null) {
            return;
        }
        player = new KSYMediaPlayer.Builder(getContext()).build();
        player.setOnPreparedListener(onPreparedListener);
        player.setOnBufferingUpdateListener(onBufferingUpdateListener);
        player.setOnCompletionListener(onCompletionListener);
        // The wrappers go to the player instead of the caller's listeners, so the retry
        // bookkeeping happens before the caller is told.
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setScreenOnWhilePlaying(true);
        if (PlayerOptions.getInstance().isTimeOut()) {
            player.setTimeout(10, 30);
        }
        // If there is no surface yet, onSurfaceTextureAvailable hands it to the player when the
        // texture appears.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(videoPath);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "open " + videoPath + " failed", e);
            // A failed open takes the same retry path as a playback error. With a count of 4 and a
            // path that always throws, failures one to four each reopen the stream (leaving 3, 2,
            // 1 and 0 retries), and the fifth failure reaches the caller's error listener.
            errorListener.onError(player, 1, 0);
        }
    }

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // A picture is on screen: the stream works, so a later failure gets fresh retries.
                reconnectsLeft = PlayerOptions.getInstance().getReconnectCount();
                if (mediaPlayerController != null) {
                    mediaPlayerController.show();
                }
            }
            // With no caller listener set, the info counts as handled.
            return onInfoListener == null || onInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // openVideo runs inside the failing player's own callback and releases that player;
            // returning true keeps a retried error away from the caller's listener.
            if (reconnectsLeft > 0) {
                reconnectsLeft--;
                Log.d(TAG, "player error " + what + ", reconnecting (" + reconnectsLeft + " left)");
                openVideo();
                return true;
            }
            return onErrorListener == null || onErrorListener.onError(mp, what, extra);
        }
    };

    public void startVideo() {
        if (player != null) {
            player.start();
        }
    }

    public void pauseVideo() {
        // The flag is set even when there is no player, so a resume after the next open can still
        // start playback.
        lastPausedState = true;
        if (player != null) {
            player.pause();
        }
    }

    public void resumeVideo() {
        // Starts only what pauseVideo paused; without a player the flag stays set for later.
        if (player != null && lastPausedState) {
            lastPausedState = false;
            player.start();
        }
    }

    /**
     * Stops playback; with release the player is dropped too.
     */
    public void stopVideo(boolean release) {
        if (player != null) {
            player.stop();
        }
        if (mediaPlayerController != null) {
            mediaPlayerController.hide();
        }
        // Without release the stopped player is kept, and only setVideoPath builds a new one.
        if (release) {
            releasePlayer();
        }
    }

    /**
     * Unlike stopVideo(true), this neither stops the player first nor hides the controls.
     */
    public void releaseVideo() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            // Listeners are cleared before release so that no late callback from this player
            // reaches the wrappers and reopens the stream.
            player.setOnPreparedListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnCompletionListener(null);
            player.setOnInfoListener(null);
            player.setOnErrorListener(null);
            player.release();
            player = null;
        }
    }

    public void seekVideo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Set while the user is away sharing: the page's pause then keeps the stream playing, and the
     * next resume clears the flag.
     */
    public void setComeBackFromShare(boolean comeBackFromShare) {
        this.comeBackFromShare = comeBackFromShare;
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no player; the player's long position is cut to an int.
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : (int) player.getDuration();
    }

    public boolean isVideoPlaying() {
        return player != null && player.isPlaying();
    }

    public KSYMediaMeta getNetworkConnectionStatusInfo() {
        return player == null ? null : player.getStreamQosInfo();
    }

    @Override
    public void setPlayerState(int state) {
        // A page resume clears comeBackFromShare before resuming, so the next page pause pauses
        // again. During a share, a screen-off pause (state 0) still applies.
        switch (state) {
            case 0: // screen off
                pauseVideo();
                break;
            case 2: // screen unlocked
                resumeVideo();
                break;
            case 3: // page resumed
                comeBackFromShare = false;
                resumeVideo();
                break;
            case 4: // page paused
                if (!comeBackFromShare) {
                    pauseVideo();
                }
                break;
            default: // 1 screen on: still locked, wait for the unlock
                break;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface is kept for players that openVideo makes later, as well as given to the
        // current one.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
        // The surface's arrival also reports ready; readyReported prevents a second call.
        reportReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released, so it never draws into a freed
        // surface. Returning true lets the TextureView release the SurfaceTexture itself.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
