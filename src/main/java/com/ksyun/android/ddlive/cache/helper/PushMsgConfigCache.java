/*
 * Records which anchors have reminders turned off: a PushMsgConfig row for an anchor's id means
 * "do not remind". disableRemind writes such a row, enableRemind deletes it, and hasConfig tests
 * for it. applyRemindSettings copies these rows onto a fetched anchor list, and the
 * isRemindDisabled overloads also take a per-name boolean preference into account.
 */
package com.ksyun.android.ddlive.cache.helper;

import android.content.Context;

import com.ksyun.android.ddlive.bean.business.PushMsgConfig;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse.AnchorRelationUserInfo;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.cache.base.BaseCache;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.List;

public class PushMsgConfigCache extends BaseCache {
    /**
     * Null when there are no rows, which applyRemindSettings uses as its early exit.
     */
    private static List<PushMsgConfig> getAll() {
        List<PushMsgConfig> list = DatabaseManager.getInstance().loadAll2(PushMsgConfig.class);
        return list.size() > 0 ? list : null;
    }

    /**
     * Changes the given list in place and returns that same list.
     */
    public static List<AnchorRelationUserInfo> applyRemindSettings(List<AnchorRelationUserInfo> infos) {
        List<PushMsgConfig> mPushMsgConfigs = getAll();
        if (mPushMsgConfigs == null) {
            return infos;
        }
        // 数据库中有配置的主播在列表中标记为不提醒
        for (int i = 0; i < mPushMsgConfigs.size(); i++) {
            long anchorOpenId = mPushMsgConfigs.get(i).getOpenId();
            // The break stops after the first matching anchor. With configs {5} and openIds [3, 5,
            // 5], only the element at index 1 is set to not remind.
            for (int j = 0; j < infos.size(); j++) {
                AnchorRelationUserInfo anchorInfo = infos.get(j);
                if (anchorInfo.getOpenId() == anchorOpenId) {
                    anchorInfo.setIsRemind(false);
                    break;
                }
            }
        }
        return infos;
    }

    public static void disableRemind(int anchorId) {
        PushMsgConfig pushMsgConfig = new PushMsgConfig(Long.valueOf(anchorId), false);
        DatabaseManager.getInstance().insertOrReplace2(pushMsgConfig);
    }

    public static boolean isRemindDisabled(Context context, int uid, String realName) {
        // The preference keyed by realName defaults to true. When it is true, the result is
        // whether a config row exists for uid; when it is false, reminders count as disabled
        // whatever the table holds.
        return PreferencesUtil.getBoolean(context, realName, true) ? hasConfig(uid) : true;
    }

    public static boolean isRemindDisabled(Context context, String realName) {
        return !PreferencesUtil.getBoolean(context, realName, true);
    }

    public static void enableRemind(int anchorId) {
        if (hasConfig(anchorId)) {
            // A new object is enough for the delete, because the row is matched on the key; the
            // false flag plays no part.
            PushMsgConfig pushMsgConfig = new PushMsgConfig(Long.valueOf(anchorId), false);
            DatabaseManager.getInstance().deleteEntity(pushMsgConfig);
        }
    }

    public static boolean hasConfig(int anchorId) {
        // The int id is widened to long for the key lookup.
        return (PushMsgConfig) DatabaseManager.getInstance().loadByKey(PushMsgConfig.class, anchorId) != null;
    }
}
