package com.ksyun.android.ddlive.cache.helper;

import de.greenrobot.dao.query.WhereCondition;

import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.RemindMsgDao;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.List;

/**
 * 用户提醒消息操作的工具类
 */
public class RemindMsgUtil {
    public static int getUnreadCount(int typeFlag) {
        List<RemindMsg> list = null;
        if (typeFlag == 1) {
            list = getSecondaryRemindMsgs();
        }
        if (typeFlag == 2) {
            list = getPrimaryRemindMsgs();
        }

        int count = 0;
        if (list != null) {
            for (RemindMsg rm : list) {
                if (!rm.getHas_read()) {
                    count = count + 1;
                }
            }
            return count;
        } else {
            return count;
        }
    }

    public static List<RemindMsg> getPrimaryRemindMsgs() {

        List<RemindMsg> remindMsgs = DatabaseManager.getInstance().queryList(RemindMsg.class, new WhereCondition[]{RemindMsgDao.Properties.Remind_type.eq(14)});

        if (remindMsgs.size() <= 0) {
            return null;
        } else {
            //返回消息列表
            return remindMsgs;
        }
    }

    public static String getLatestRemindTime(int typeFlag) {
        List<RemindMsg> list = null;

        if (typeFlag == 1) {
            list = getSecondaryRemindMsgs();

        }

        if (typeFlag == 2) {
            list = getPrimaryRemindMsgs();

        }
        String lastTime = "";


        if (list != null && list.size() > 0) {
            lastTime = Utils.TimeStampToString(list.get(0).getTime());
            String nowTime = Utils.TimeStampToString(System.currentTimeMillis());

            if (lastTime.substring(0, 10).equals(nowTime.substring(0, 10))) {
                lastTime = "今天 " + lastTime.substring(11);
            }
        }
        return lastTime;


    }

    public static List<RemindMsg> getSecondaryRemindMsgs() {
        //筛选出类型不为14的提醒消息

        List<RemindMsg> remindMsgs = DatabaseManager.getInstance().queryList(RemindMsg.class, new WhereCondition[]{RemindMsgDao.Properties.Remind_type.notEq(14)});

        if (remindMsgs.size() <= 0) {
            return null;
        } else {
            //返回消息列表
            return remindMsgs;
        }

    }

    public static int getTotalUnreadRemindCount() {
        return getUnreadCount(1) + getUnreadCount(2);
    }

    public static void markPrimaryRemindMsgsRead() {
        List<RemindMsg> list = getPrimaryRemindMsgs();
        if (list != null) {
            for (RemindMsg r : list) {
                r.setHas_read(true);
            }
            DatabaseManager.getInstance().insertList(list);
        }

    }

    public static void markSecondaryRemindMsgsRead() {
        List<RemindMsg> list = getSecondaryRemindMsgs();
        if (list != null) {
            for (RemindMsg r : list) {
                r.setHas_read(true);
            }
            DatabaseManager.getInstance().insertList(list);
        }
    }
}
