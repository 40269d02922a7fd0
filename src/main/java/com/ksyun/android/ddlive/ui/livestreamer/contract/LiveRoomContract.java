package com.ksyun.android.ddlive.ui.livestreamer.contract;

import android.opengl.GLSurfaceView;

import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;

/**
 * Contract for a live room: lifecycle events, a room state callback and the player view.
 */
public interface LiveRoomContract {
    /**
     * Room events, from info loaded through live ended and error, plus player start, stop and
     * release.
     */
    interface LiveRoomListener {
        void onRoomInfoLoaded(RoomInfo roomInfo);

        void onLiveEnded(EndLiveResponse liveRoom, int currentAnchorId, boolean isHomeCamera);

        void onError(String msg);

        void onStarted();

        void onStopped();

        void onReleased();

        /** The push is open: room messages may be shown from now on. */
        void startLive();

        /** Shows the countdown before the push starts. */
        void startCountdown();

        /** Asks the anchor whether to end the live. */
        void showExitDialog();

        void showMessage(String message);
    }

    /**
     * Adds nothing to RoomStateListener beyond giving it a name under this contract.
     */
    interface LiveRoomCallback extends LivePlayerCallbacks.RoomStateListener {
    }

    /**
     * Player and camera controls the room drives. isPlaying and isMuted report current state.
     */
    interface LiveRoomView {
        void showRoomInfo(RoomInfo roomInfo, int viewerCount);

        void setMuteEnabled(boolean isMuteEnable);

        void showLoadingView();

        void hideLoadingView();

        void setPlaying(boolean playing);

        void setRenderView(GLSurfaceView renderView);

        void showPlayer();

        void startPlayer();

        void stopPlayer();

        void releasePlayer();

        void startLive();

        void stopLive();

        void switchCamera();

        boolean isPlaying();

        boolean isMuted();

        /** Sets up the camera preview and the streamer on this view. */
        void init(GLSurfaceView previewView);

        void bindRoom(RoomInfo roomInfo, int roomType);

        /** Whether the push may start once a push URL is known. */
        void setAutoStart(boolean autoStart);

        void onResume();

        void onPause();

        void setBeautyEnabled(boolean beautyEnabled);

        void onDestroy();

        void startStreaming();

        void stopStreaming();

        void toggleFlash();

        /** Ends the live on the server and shows the live-over screen. */
        void liveOver();

        /** Asks the anchor to confirm leaving. */
        void showLiveControls();

        boolean isFrontCamera();

        boolean isUploading();

        boolean isStreaming();

        /** The anchor has been forbidden: the push stops. */
        void handleForbid();
    }
}
