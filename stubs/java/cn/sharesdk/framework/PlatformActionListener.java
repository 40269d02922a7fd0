// Stand-in for ShareSDK's PlatformActionListener (Mob ShareSDK sign-in/share service, not available
// here): the callback a Platform reports a sign-in or share outcome to.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
