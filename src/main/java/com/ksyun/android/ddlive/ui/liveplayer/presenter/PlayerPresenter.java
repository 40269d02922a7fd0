/*
 * Drives one PhoneLiveMediaPlayerTextureView for either the live page or the video page, and turns
 * player, lifecycle and screen events into calls on that view and on PlayerEventListener. An
 * attach method must run first. It stores the view and page, applies default options, wires
 * listeners and the screen-state receiver, and reads window state; most other methods use
 * mPlayView without a null check. Screen broadcasts and onResume/onPause pass numeric states to
 * setPlayerState on the view. onDestroy unregisters the receiver and stops playback.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.core.MediaPlayerTextureView;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.player.listener.MediaControllerListener;
import com.ksyun.android.ddlive.player.listener.MediaPlayerControl;
import com.ksyun.android.ddlive.player.listener.PlayerEventListener;
import com.ksyun.android.ddlive.player.listener.PlayerOptions;
import com.ksyun.android.ddlive.player.listener.PlayerReleaseListener;
import com.ksyun.android.ddlive.player.listener.PlayerTimer;
import com.ksyun.android.ddlive.player.listener.TimeFormatUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;

import java.util.List;
import java.util.Timer;

/**
 * Presenter for media player management.
 */
public class PlayerPresenter implements MediaPlayerControl, LivePlayerCallbacks.PlaybackControl {

    private static final String TAG = "KSY_ANDROID_LOG";

    /**
     * Host window: read for full-screen and orientation. It is told onAttached when the texture
     * view fires its release listener, and onDetached from notifyHostResumed.
     */
    private final LivePlayerCallbacks.WindowHost host;
    private PhoneLiveMediaPlayerTextureView mPlayView;
    private LivePlayerActivity mPlayActivity;
    private LivePlayerVideoActivity mVideoActivity;
    /**
     * Page listener for prepared, first-frame, metadata, first-audio and error events. Each
     * callback checks it for null, so events before setListener are dropped.
     */
    private PlayerEventListener mPlayerCallbackListener;
    private PlayerOptions mOptions = PlayerOptions.getInstance();
    private boolean mPrepared;
    private volatile int currentState = -2;
    private int mPauseFlag = 0;
    private String mCurrentUrl;
    private boolean mRotated;
    private boolean mSupportEdge;
    private boolean mFullFlag;
    /**
     * Set when playback completes and cleared in onDestroy. While it is set, a later prepare does
     * not start the video.
     */
    private boolean mCompleted;
    private Timer timer;
    /**
     * Set to mPlayView during attach. The screen receiver and onResume/onPause route numeric
     * states through it.
     */
    private MediaPlayerControl mMediaPlayerController;
    /**
     * True between onResume and onPause. The screen receiver ignores every broadcast while it is
     * false.
     */
    private boolean mIsAppForeGround;

    public PlayerPresenter(LivePlayerCallbacks.WindowHost host) {
        this.host = host;
    }

    private void setMediaPlayerController(MediaPlayerControl mediaPlayerController) {
        mMediaPlayerController = mediaPlayerController;
    }

    private void defaultOptions() {
        // Timeout on, player type 2 and 4 reconnects, written to the PlayerOptions instance before
        // listeners are wired.
        setOptions(true, 2, 4);
    }

    /**
     * Needs mPlayView and the page already stored, which the attach methods set first, because the
     * receiver is registered on whichever page field is non-null. Does nothing if the view is
     * null.
     */
    private void setPlayerViewListener() {
        if (mPlayView != null) {
            mPlayView.setOnTextureViewReadyListener(textureReadyListener);
            mPlayView.setOnVideoComingToShowListener(textureViewListener);
            mPlayView.setOnPreparedListener(preparedListener);
            mPlayView.setOnBufferingUpdateListener(bufferingListener);
            mPlayView.setOnCompletionListener(completionListener);
            mPlayView.setOnInfoListener(infoListener);
            mPlayView.setOnErrorListener(errorListener);
            mPlayView.setMediaPlayerController(mediaPlayerControllerListener);
            mPlayView.setFocusable(false);

            //注册监听屏幕灭屏广播
            registerScreenReceiver();
            setMediaPlayerController(mPlayView);
        }
    }

    private void getWindowStatus() {
        // Orientation value 1 counts as rotated, and edge support is taken as API level 16 or
        // higher.
        mFullFlag = TimeFormatUtil.isFullScreen(host.getWindow());
        mRotated = TimeFormatUtil.getScreenOrientation(host.getWindow()) == 1;
        mSupportEdge = Build.VERSION.SDK_INT >= 16;
    }

    private void registerScreenReceiver() {
        //注册监听屏幕灭屏广播
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (mPlayActivity != null) {
            mPlayActivity.registerReceiver(screenReceiver, intentFilter);
        }
        if (mVideoActivity != null) {
            mVideoActivity.registerReceiver(screenReceiver, intentFilter);
        }
    }

    /**
     * Each page is unregistered in its own try block, because Android throws
     * IllegalArgumentException for a receiver that is not registered. A failure on one page does
     * not stop the other.
     */
    private void unRegisterScreenReceiver() {
        if (mPlayActivity != null) {
            try {
                mPlayActivity.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                android.util.Log.e(TAG, "unregisterReceiver mBatInfoReceiver failure :" + e.getCause());
            }
        }
        if (mVideoActivity != null) {
            try {
                mVideoActivity.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                android.util.Log.e(TAG, "unregisterReceiver mBatInfoReceiver failure :" + e.getCause());
            }
        }
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //if the process not in the Foregound ,it will not execute the logic
            if (!mIsAppForeGround) {
                return;
            }
            // Screen off sends state 0. Screen on sends state 1 only when this app's task is also
            // on top. Unlock sends state 2 under the same check.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {    //close screen
                Log.d(TAG, "screen off");
                if (mMediaPlayerController != null) {
                    mMediaPlayerController.setPlayerState(0);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) { //open screen
                Log.d(TAG, "screen on");
                if ((mMediaPlayerController != null) && isAppInForeground()) {
                    mMediaPlayerController.setPlayerState(1);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {  // unlock screen
                //check that the app is still shown in foreground
                if (isAppInForeground()) {
                    mMediaPlayerController.setPlayerState(2);
                }
            }
        }
    };

    private PlayerReleaseListener textureReadyListener = new PlayerReleaseListener() {
        @Override
        public void onRelease() {
            host.onAttached();
        }
    };


    private MediaPlayerTextureView.OnVideoComingToShowListener textureViewListener = new MediaPlayerTextureView.OnVideoComingToShowListener() {

    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }
    };


    IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Completion marks the stream finished, sends the video page to its live-over screen
            // and stops PlayerTimer. The live page gets no call here.
            mCompleted = true;
            if (mVideoActivity != null) {
                mVideoActivity.jumpToLiveOver();
            }
            PlayerTimer.stop();

        }
    };

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // After completion, a late prepare leaves playback stopped. If the view was paused
            // before, this one start is skipped and the flag cleared, so the next prepare starts
            // normally. mPrepared and the listener are updated either way.
            if (!mCompleted) {
                if (!mPlayView.lastPausedState) {
                    mPlayView.startVideo();
                } else {
                    Log.d(TAG, "mOnPreparedListener ingore start for last paused state");
                    mPlayView.lastPausedState = false;
                }
            }
            mPrepared = true;
            if (mPlayerCallbackListener != null) {
                mPlayerCallbackListener.onPlayerPrepared();
            }

        }
    };

    IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i2) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (mPlayerCallbackListener != null) {
                        mPlayerCallbackListener.onPlayerFirstVideoFrame();
                        // On the first frame the listener gets onPlayerFirstVideoFrame, then the
                        // view's connection info as metadata, both only when a listener is set.
                        KSYMediaMeta mKSYMediaMeta = mPlayView.getNetworkConnectionStatusInfo();

                        mPlayerCallbackListener.onMetaDataReady(mKSYMediaMeta);
                    }

                    break;

                // Info code 10002 (audio rendering start) goes to onPlayerFirstAudioFrame, where the
                // pages log the first audio frame.
                case 10002:
                    if (mPlayerCallbackListener != null) {
                        mPlayerCallbackListener.onPlayerFirstAudioFrame();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    };


    IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int i2) {
            // The listener is told before the codes are logged, and true is returned for every
            // error.
            if (mPlayerCallbackListener != null) {
                mPlayerCallbackListener.onPlayerError();
            }
            LogUtil.e(TAG, "OnErrorListener , what = " + what + ", extra = " + i2);
            return true;
        }
    };

    @Override
    public int getCurrentPosition() {
        return mPlayView.getCurrentPosition();
    }

    @Override
    public void setPlayerState(int state) {
        // Before an attach the controller is null and the state is dropped.
        if (mMediaPlayerController != null) {
            mMediaPlayerController.setPlayerState(state);
        }
    }

    @Override
    public void seekTo(long seekTime) {
        mPlayView.seekVideo(seekTime);
    }

    public void setListener(PlayerEventListener playListener) {
        mPlayerCallbackListener = playListener;
    }


    /**
     * The view and page are stored before setPlayerViewListener, because it registers the screen
     * receiver on the page. Attaching the other page type later leaves both page fields set.
     */
    public void attachToActivity(LivePlayerActivity activity, PhoneLiveMediaPlayerTextureView playerView) {
        mPlayView = playerView;
        mPlayActivity = activity;

        defaultOptions();
        setPlayerViewListener();
        getWindowStatus();
    }

    public void attachToVideoActivity(LivePlayerVideoActivity activity, PhoneLiveMediaPlayerTextureView playerView) {
        mPlayView = playerView;
        mVideoActivity = activity;

        defaultOptions();
        setPlayerViewListener();
        getWindowStatus();
    }

    public void playVideo(String videoPath) {
        // The URL is kept so resumeIfForeground can reload the same stream.
        mCurrentUrl = videoPath;
        mPlayView.setVideoPath(mCurrentUrl);
    }

    public void setReturnedFromShare(boolean isReturnedFromShare) {
        mPlayView.setComeBackFromShare(isReturnedFromShare);
    }

    public void setOptions(boolean timeOut, int mediaPlayerType, int reconnectCount) {
        mOptions.setTimeOut(timeOut);
        mOptions.setMediaPlayerType(mediaPlayerType);
        mOptions.setReconnectCount(reconnectCount);
    }


    @Override
    public int getDuration() {
        return mPlayView.getDuration();
    }

    public void setPlayerVisibility(int visibility) {
        mPlayView.setVisibility(visibility);
    }

    @Override
    public void pause() {
        mPlayView.pauseVideo();
    }

    @Override
    public void play() {
        mPlayView.startVideo();
    }

    @Override
    public boolean isPlaying() {
        return mPlayView.isVideoPlaying();
    }


    private MediaControllerListener mediaPlayerControllerListener =
            new MediaControllerListener() {
                @Override
                public void show() {

                }

                @Override
                public void hide() {

                }

                @Override
                public void toggle() {

                }
            };

    /**
     * Marks the app foreground so screen broadcasts are handled again, sends state 3 and starts
     * PlayerTimer. mMediaPlayerController must already be set by an attach.
     */
    public void onResume() {
        mPlayView.resumeVideo();
        mIsAppForeGround = true;
        Log.d(TAG, "PlayView onResume");
        mMediaPlayerController.setPlayerState(3);
        PlayerTimer.start(KsyunLiveClient.sApplicationContext);

    }

    /**
     * Only clears the foreground flag and sends state 4. The view is not paused here, and screen
     * broadcasts are ignored until onResume.
     */
    public void onPause() {
        mIsAppForeGround = false;

        Log.d(TAG, "PlayView OnPause");
        mMediaPlayerController.setPlayerState(4);

    }

    /**
     * mCompleted is cleared, so a later prepare on this presenter starts playback again. The timer
     * is cancelled only if one was set.
     */
    public void onDestroy() {
        mCompleted = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        unRegisterScreenReceiver();
        mPlayView.stopVideo(true);
        PlayerTimer.stop();
        Log.d(TAG, "MediaPlayerView live  onDestroy....");

    }

    /**
     * Reloads the stored URL through playVideo when one was set and an attached page reports the
     * app in foreground. With no URL it does nothing.
     */
    public void resumeIfForeground() {
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            if (mPlayActivity != null && Utils.isAppForeGround(mPlayActivity)) {
                playVideo(mCurrentUrl);
            }
            if (mVideoActivity != null && Utils.isAppForeGround(mVideoActivity)) {
                playVideo(mCurrentUrl);
            }
        }
    }


    public void releasePlayer() {
        mPlayView.releaseVideo();
    }

    public void notifyHostResumed() {
        host.onDetached();
    }


    /**
     * Compares the package of the top activity in the first running task with this app's package.
     * It expects the returned list to hold at least one task.
     */
    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) KsyunLiveClient.sApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        String currentPackageName = list.get(0).topActivity.getPackageName();

        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(KsyunLiveClient.sApplicationContext.getPackageName());
    }

}
