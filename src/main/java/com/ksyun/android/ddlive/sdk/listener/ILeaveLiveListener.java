package com.ksyun.android.ddlive.sdk.listener;

import android.app.Activity;

/**
 * Told when the live part is left because a request failed or the login is no longer valid.
 */
public interface ILeaveLiveListener {
    void onLeaveLiveAction(Activity activity, int status, String body);
}
