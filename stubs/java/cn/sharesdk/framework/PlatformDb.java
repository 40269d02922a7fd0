// Stand-in for ShareSDK's PlatformDb (Mob ShareSDK, not available here): the signed-in user of one
// platform, kept in memory. Nobody is signed in until put() is given a user id, which only a test
// (or a host embedding this stand-in) does.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    public static final String KEY_USER_ID = "userID";
    public static final String KEY_USER_NAME = "nickname";
    public static final String KEY_USER_ICON = "icon";
    public static final String KEY_USER_GENDER = "gender";

    private final HashMap<String, String> values = new HashMap<String, String>();

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    public String getUserIcon() {
        return get(KEY_USER_ICON);
    }

    /** "m" or "f" when known. */
    public String getUserGender() {
        return get(KEY_USER_GENDER);
    }

    synchronized HashMap<String, Object> toMap() {
        return new HashMap<String, Object>(values);
    }
}
