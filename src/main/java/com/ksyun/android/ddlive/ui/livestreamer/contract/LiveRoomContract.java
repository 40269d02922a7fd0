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
    }
}
