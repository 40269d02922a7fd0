/*
 * Saves push messages in the local database keyed by their number and skips any number already
 * stored, so a repeated push is kept once.
 */
package com.ksyun.android.ddlive.cache.helper;

import android.util.Log;

import com.ksyun.android.ddlive.bean.business.PushMsg;
import com.ksyun.android.ddlive.cache.DatabaseManager;

/**
 * 推送的消息记录
 */
public class PushMsgSaver {

    private static boolean hasPushMsg(long no) {
        PushMsg pushMsg = (PushMsg) DatabaseManager.getInstance().loadByKey(PushMsg.class, no);
        return pushMsg != null;
    }

    /**
     * 如果数据库里面没有，则插入
     */
    public static boolean savePushMsg(PushMsg msg) {
        // Returns true only when a new row was written; false means that number was already
        // present.
        if (!hasPushMsg(msg.getNo())) {
            DatabaseManager.getInstance().insertOrReplace2(msg);
            return true;
        } else {
            Log.e("LogUtil", "PushMsg already exists ,will be ignored");
            return false;
        }
    }
}
