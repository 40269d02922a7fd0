package com.ksyun.android.ddlive.apshare.login;

/**
 * Result of a third-party (ShareSDK) sign-in started by ThirdPartyLoginManager. Called on the main
 * thread.
 */
public interface ThirdPartyLoginListener {

    boolean onSuccess(ThirdPartyLoginInfo info);

    boolean onError(Throwable t);
}
