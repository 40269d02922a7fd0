/*
 * Wraps a single greenDAO session over the "info.db" SQLite database and routes generic load,
 * query, insert and delete calls to the DAO registered for each entity class. The one instance is
 * built when the class is first loaded: the constructor opens the database, caches every DAO in
 * static fields and then fills the class-to-DAO map. All generic methods look the DAO up by exact
 * class, so they work only for the entity types put into that map.
 */
package com.ksyun.android.ddlive.cache;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.PushMsg;
import com.ksyun.android.ddlive.bean.business.PushMsgConfig;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.ChatRoomRuleMsgDao;
import com.ksyun.android.ddlive.bean.dao.DaoMaster;
import com.ksyun.android.ddlive.bean.dao.DaoSession;
import com.ksyun.android.ddlive.bean.dao.GiftItemDao;
import com.ksyun.android.ddlive.bean.dao.PushMsgConfigDao;
import com.ksyun.android.ddlive.bean.dao.PushMsgDao;
import com.ksyun.android.ddlive.bean.dao.RemindMsgDao;
import com.ksyun.android.ddlive.bean.dao.STBannerInfoDao;
import com.ksyun.android.ddlive.bean.dao.StartPageInfoDao;
import com.ksyun.android.ddlive.bean.dao.UserBlackListInfoDao;
import com.ksyun.android.ddlive.bean.dao.UserInfoDao;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description：数据库管理类
 */
public class DatabaseManager {

    /**
     * Shared lazily by getDaoMaster and getDaoSession, so every DAO works over the same database
     * connection.
     */
    private static DaoSession daoSession;
    private static DaoMaster daoMaster;

    /**
     * Created during class initialization, so KsyunLiveClient.sApplicationContext must already be
     * set when DatabaseManager is first touched. Static initializers run in textual order, so a
     * static field declared below this line with an explicit initializer (even "= null") would
     * overwrite what the constructor assigned.
     */
    private static DatabaseManager instance = new DatabaseManager();

    private static UserInfoDao userInfoDao;
    private static GiftItemDao giftItemDao;
    private static PushMsgConfigDao pushMsgConfigDao;
    private static RemindMsgDao remindMsgDao;
    private static ChatRoomRuleMsgDao chatRoomRuleMsgDao;
    private static StartPageInfoDao startPageInfoDao;
    private static HashMap<Class, AbstractDao> daoMap;

    private static UserBlackListInfoDao userBlackListInfoDao;
    private static STBannerInfoDao stBannerInfoDao;
    private static PushMsgDao pushMsgDao;

    /**
     * Session and DAOs must exist before initDaoMap runs, because the map stores the DAO
     * references as they are at that moment.
     */
    private DatabaseManager() {
        initDaos(getDaoSession(KsyunLiveClient.sApplicationContext));
        initDaoMap();
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    private void initDaos(DaoSession session) {
        userInfoDao = session.getUserInfoDao();
        giftItemDao = session.getGiftItemDao();
        pushMsgConfigDao = session.getPushMsgConfigDao();
        remindMsgDao = session.getRemindMsgDao();
        chatRoomRuleMsgDao = session.getChatRoomRuleMsgDao();
        startPageInfoDao = session.getStartPageInfoDao();
        userBlackListInfoDao = session.getUserBlackListInfoDao();
        stBannerInfoDao = session.getSTBannerInfoDao();
        pushMsgDao = session.getPushMsgDao();
    }

    // 实体类到对应Dao的映射
    private void initDaoMap() {
        daoMap = new HashMap<>();
        daoMap.put(UserInfo.class, userInfoDao);
        daoMap.put(GiftItem.class, giftItemDao);
        daoMap.put(PushMsgConfig.class, pushMsgConfigDao);
        daoMap.put(RemindMsg.class, remindMsgDao);
        daoMap.put(ChatRoomRuleMsg.class, chatRoomRuleMsgDao);
        daoMap.put(StartPageInfo.class, startPageInfoDao);
        daoMap.put(UserBlackListInfo.class, userBlackListInfoDao);
        daoMap.put(STBannerInfo.class, stBannerInfoDao);
        daoMap.put(PushMsg.class, pushMsgDao);
        daoMap.put(PushMsg.class, pushMsgDao);
    }



    /**
     * Opens the database once and reuses the DaoMaster afterwards.
     */
    public DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "info.db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Looks up the DAO by exact class. A class missing from daoMap makes get return null, and the
     * call then throws NullPointerException; the same holds for every lookup below.
     */
    public <T> List<T> loadAll2(Class cls) {
        return daoMap.get(cls).loadAll();
    }

    /**
     * Each condition is passed to its own where call, which greenDAO combines with AND. With no
     * filters the whole table is returned.
     */
    public <T> List<T> queryList(Class<T> cls, WhereCondition... filters) {
        QueryBuilder builder = daoMap.get(cls).queryBuilder();
        for (WhereCondition filter : filters) {
            builder.where(filter);
        }
        return builder.list();
    }

    public void deleteByKey2(Class cls, long key) {
        daoMap.get(cls).deleteByKey(key);
    }

    /**
     * The DAO is chosen by the entity's runtime class, so a subclass of a mapped entity is not
     * found.
     */
    public void insertOrReplace2(final Object entity) {
        daoMap.get(entity.getClass()).insertOrReplace(entity);
    }

    /**
     * Null, empty, or a null first element is ignored. The DAO comes from the first element only,
     * so the list must hold one entity type; all rows are written in one transaction.
     */
    public void insertList(List list) {
        if (list == null || list.size() == 0 || list.get(0) == null) {
            return;
        }
        daoMap.get(list.get(0).getClass()).insertOrReplaceInTx(list);
    }

    /**
     * Built on first call and reused after that. The constructor is the first caller, so the
     * context passed later is ignored.
     */
    public DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public Object loadByKey(Class cls, long key) {
        return daoMap.get(cls).load(key);
    }

    /**
     * Clears every table whose DAO is in daoMap, one deleteAll per entry.
     */
    public void deleteAllTables() {
        Iterator<Map.Entry<Class, AbstractDao>> iterator = daoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Class, AbstractDao> next = iterator.next();
            Class clazz = next.getKey();
            AbstractDao daoAccess = next.getValue();
            daoAccess.deleteAll();
        }
    }

    public void deleteAllOf(Class cls) {
        daoMap.get(cls).deleteAll();
    }

    /**
     * greenDAO deletes by the entity's primary key, so the other field values of the passed object
     * do not matter.
     */
    public void deleteEntity(Object entity) {
        daoMap.get(entity.getClass()).delete(entity);
    }
}
