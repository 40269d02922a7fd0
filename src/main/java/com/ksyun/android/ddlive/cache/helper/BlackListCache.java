/*
 * Keeps a local table of blacklisted users keyed by openId, on top of DatabaseManager's generic
 * calls. Adding an openId that is already present logs instead of overwriting, and removing an
 * absent one logs instead of deleting. getAll returns null rather than an empty list, so callers
 * must check for null.
 */
package com.ksyun.android.ddlive.cache.helper;

import android.util.Log;

import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.cache.DatabaseManager;

import java.util.List;

public class BlackListCache {
    public static void clear() {
        DatabaseManager.getInstance().deleteAllOf(UserBlackListInfo.class);
    }

    public static void add(UserBlackListInfo userBlackListInfo) {
        // The openId serves as the primary key here, so this check stops an existing row from
        // being replaced.
        if (!exists(userBlackListInfo.getOpenId())) {
            DatabaseManager.getInstance().insertOrReplace2(userBlackListInfo);
        } else {
            Log.e("LogUtil", "UserBlackListInfo already exists");
        }
    }

    public static void addAll(List<UserBlackListInfo> userBlackListInfo) {
        DatabaseManager.getInstance().insertList(userBlackListInfo);
    }

    public static boolean exists(long anchorId) {
        // Uses the key lookup, which gives null when no row holds this id.
        return (UserBlackListInfo) DatabaseManager.getInstance().loadByKey(UserBlackListInfo.class, anchorId) != null;
    }

    public static List<UserBlackListInfo> getAll() {
        List<UserBlackListInfo> list = DatabaseManager.getInstance().loadAll2(UserBlackListInfo.class);
        return list.size() > 0 ? list : null;
    }

    public static void remove(long anchorId) {
        if (!exists(anchorId)) {
            Log.e("LogUtil", "Target userBlackListInfo not exist");
        } else {
            DatabaseManager.getInstance().deleteByKey2(UserBlackListInfo.class, anchorId);
        }
    }
}
