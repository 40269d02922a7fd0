// Stand-in for ShareSDK's Platform (Mob ShareSDK sign-in/share service, not available here). No
// third-party client exists on this host: a request reports the user put into getDb() (user id and
// name given by a test), or a cancel when no user was given. Callbacks run on the calling thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /**
     * What to share: title, text, link and image, kept as given.
     */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(values);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in and reads the profile of the given account (null: the current one).
     */
    public void showUser(String account) {
        PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        if (db.getUserId() != null && (account == null || account.equals(db.getUserId()))) {
            l.onComplete(this, ACTION_USER_INFOR, db.toMap());
        } else {
            l.onCancel(this, ACTION_USER_INFOR);
        }
    }

    /**
     * Shares as the signed-in user; reports the shared params, or a cancel when nobody is signed in.
     */
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        if (db.getUserId() != null) {
            l.onComplete(this, ACTION_SHARE, params.toMap());
        } else {
            l.onCancel(this, ACTION_SHARE);
        }
    }
}
