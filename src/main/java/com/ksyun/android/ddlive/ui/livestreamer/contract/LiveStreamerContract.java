/*
 * Declares what a live-streaming screen must offer its presenter: loading and progress indicators,
 * several kinds of messages, an end state, room details with the begin-live response, the follow
 * state, and the Context and activity launching it needs.
 */
package com.ksyun.android.ddlive.ui.livestreamer.contract;

import android.content.Context;
import android.content.Intent;

import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BeginLiveResponse;

public interface LiveStreamerContract {

    interface LiveStreamerView {
        void showLoading();

        void hideLoading();

        void showProgress();

        void showMessage(String message);

        void showToast(String msg);

        void showError(String errorMsg);

        void showEndState();

        String getRoomId();

        void showLiveInfo(RoomInfo roomInfo,  BeginLiveResponse response);

        void showTip(String msg);

        void showWarning(String msg);

        void setFollowed(boolean isFollowed);

        void startActivityForResult(Intent intent, int requestCode);

        void closeRoom();

        Context getContext();
    }
}
