/*
 * Signs in through one ShareSDK platform and reports the outcome. Callers set the platform name
 * and the listener, then call login. login installs a PlatformActionListener and starts the flow.
 * Each outcome is posted to a Handler on the context's main looper: a completed sign-in, an error,
 * a cancel, or an unknown platform name. The listener field is read only when that post runs, so a
 * listener replaced or cleared in between gets the result or misses it.
 */
package com.ksyun.android.ddlive.apshare.login;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Signs in through one ShareSDK platform and hands the profile it reads to the listener. The
 * listener is always called on the main thread, since callers update views from it.
 */
public class ThirdPartyLoginManager {

    /**
     * Both fields are read by login; platformName must be set before login is called.
     */
    private String platformName;
    private ThirdPartyLoginListener listener;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setListener(ThirdPartyLoginListener listener) {
        this.listener = listener;
    }

    public void login(Context context) {
        // Every result goes through this handler, so the listener runs on the main looper
        // whichever thread ShareSDK calls back on.
        final Handler mainHandler = new Handler(context.getMainLooper());
        final Platform platform = ShareSDK.getPlatform(platformName);
        // An unset or unknown name is reported through onError, posted like any other result, and
        // is not thrown to the caller.
        if (platform == null) {
            deliverError(mainHandler, new IllegalArgumentException("unknown platform " + platformName));
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                // The profile is read from the platform's PlatformDb, not from the result map; the
                // union id is looked up by the key "unionid".
                PlatformDb db = p.getDb();
                final ThirdPartyLoginInfo info = new ThirdPartyLoginInfo(p.getName(), db.getUserId(),
                        db.getUserName(), db.getUserIcon(), db.get("unionid"), toGender(db.getUserGender()));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked when the post runs, not when login was called.
                        if (listener != null) {
                            listener.onSuccess(info);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                deliverError(mainHandler, throwable);
            }

            @Override
            public void onCancel(Platform p, int action) {
                // A cancel also arrives through onError, as a plain Exception, so a listener can
                // tell it from a failure only by the throwable.
                deliverError(mainHandler, new Exception("login cancelled on " + p.getName()));
            }
        });
        // The action listener is set above before this call, so no callback from the flow can
        // arrive before it is in place.
        platform.showUser(null);
    }

    private void deliverError(Handler mainHandler, final Throwable t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
    }

    /**
     * Comparison is exact and case-sensitive: "m" gives MALE, "f" gives FEMALE, and anything else
     * gives UNKNOWN, including "M" and null.
     */
    private static ThirdPartyLoginInfo.Gender toGender(String gender) {
        if ("m".equals(gender)) {
            return ThirdPartyLoginInfo.Gender.MALE;
        } else if ("f".equals(gender)) {
            return ThirdPartyLoginInfo.Gender.FEMALE;
        }
        return ThirdPartyLoginInfo.Gender.UNKNOWN;
    }
}
