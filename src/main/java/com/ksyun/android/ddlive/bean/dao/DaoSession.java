/*
 * Gives one unit of work on the database one DAO per entity type: UserInfo, GiftItem,
 * PushMsgConfig, RemindMsg, ChatRoomRuleMsg, StartPageInfo, UserBlackListInfo, STBannerInfo and
 * PushMsg. The constructor copies each DAO's configuration from the map that DaoMaster filled and
 * gives each copy an identity scope of the requested type. It then builds each DAO on its copy and
 * registers it under its entity class, so AbstractDaoSession's generic methods can find the right
 * DAO from an entity's class. Entity caches belong to the session and are not shared with other
 * sessions.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.PushMsgConfig;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.business.PushMsg;

/**
 * One session on the database: holds one DAO per entity, each with its own copy of the DAO
 * configuration and, for IdentityScopeType.Session, an identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a private copy, so that this session's identity scope and
     * statements stay apart from other sessions.
     */
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig giftItemDaoConfig;
    private final DaoConfig pushMsgConfigDaoConfig;
    private final DaoConfig remindMsgDaoConfig;
    private final DaoConfig chatRoomRuleMsgDaoConfig;
    private final DaoConfig startPageInfoDaoConfig;
    private final DaoConfig userBlackListInfoDaoConfig;
    private final DaoConfig stBannerInfoDaoConfig;
    private final DaoConfig pushMsgDaoConfig;

    private final UserInfoDao userInfoDao;
    private final GiftItemDao giftItemDao;
    private final PushMsgConfigDao pushMsgConfigDao;
    private final RemindMsgDao remindMsgDao;
    private final ChatRoomRuleMsgDao chatRoomRuleMsgDao;
    private final StartPageInfoDao startPageInfoDao;
    private final UserBlackListInfoDao userBlackListInfoDao;
    private final STBannerInfoDao stBannerInfoDao;
    private final PushMsgDao pushMsgDao;

    /**
     * daoConfigMap must hold a config for every one of the nine DAO classes; a missing one makes
     * get return null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the master's template config untouched, so two sessions opened from one
        // DaoMaster never share a cache.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        // Builds the cache the config will use: with IdentityScopeType.Session, loaded entities
        // are kept by key and reused, and with None, there is no cache.
        userInfoDaoConfig.initIdentityScope(type);

        giftItemDaoConfig = daoConfigMap.get(GiftItemDao.class).clone();
        giftItemDaoConfig.initIdentityScope(type);

        pushMsgConfigDaoConfig = daoConfigMap.get(PushMsgConfigDao.class).clone();
        pushMsgConfigDaoConfig.initIdentityScope(type);

        remindMsgDaoConfig = daoConfigMap.get(RemindMsgDao.class).clone();
        remindMsgDaoConfig.initIdentityScope(type);

        chatRoomRuleMsgDaoConfig = daoConfigMap.get(ChatRoomRuleMsgDao.class).clone();
        chatRoomRuleMsgDaoConfig.initIdentityScope(type);

        startPageInfoDaoConfig = daoConfigMap.get(StartPageInfoDao.class).clone();
        startPageInfoDaoConfig.initIdentityScope(type);

        userBlackListInfoDaoConfig = daoConfigMap.get(UserBlackListInfoDao.class).clone();
        userBlackListInfoDaoConfig.initIdentityScope(type);

        stBannerInfoDaoConfig = daoConfigMap.get(STBannerInfoDao.class).clone();
        stBannerInfoDaoConfig.initIdentityScope(type);

        pushMsgDaoConfig = daoConfigMap.get(PushMsgDao.class).clone();
        pushMsgDaoConfig.initIdentityScope(type);

        // The DAOs are created only after their configs are set up, since each one takes its
        // config; passing this links each DAO to this session.
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        giftItemDao = new GiftItemDao(giftItemDaoConfig, this);
        pushMsgConfigDao = new PushMsgConfigDao(pushMsgConfigDaoConfig, this);
        remindMsgDao = new RemindMsgDao(remindMsgDaoConfig, this);
        chatRoomRuleMsgDao = new ChatRoomRuleMsgDao(chatRoomRuleMsgDaoConfig, this);
        startPageInfoDao = new StartPageInfoDao(startPageInfoDaoConfig, this);
        userBlackListInfoDao = new UserBlackListInfoDao(userBlackListInfoDaoConfig, this);
        stBannerInfoDao = new STBannerInfoDao(stBannerInfoDaoConfig, this);
        pushMsgDao = new PushMsgDao(pushMsgDaoConfig, this);

        // Maps each entity class to its DAO, so calls such as insert(entity) or
        // load(UserInfo.class, key) on the session go to the right table.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(GiftItem.class, giftItemDao);
        registerDao(PushMsgConfig.class, pushMsgConfigDao);
        registerDao(RemindMsg.class, remindMsgDao);
        registerDao(ChatRoomRuleMsg.class, chatRoomRuleMsgDao);
        registerDao(StartPageInfo.class, startPageInfoDao);
        registerDao(UserBlackListInfo.class, userBlackListInfoDao);
        registerDao(STBannerInfo.class, stBannerInfoDao);
        registerDao(PushMsg.class, pushMsgDao);
    }

    /**
     * Each getter returns the one DAO built in the constructor, so repeated calls share the same
     * identity scope.
     */
    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public GiftItemDao getGiftItemDao() {
        return giftItemDao;
    }

    public PushMsgConfigDao getPushMsgConfigDao() {
        return pushMsgConfigDao;
    }

    public RemindMsgDao getRemindMsgDao() {
        return remindMsgDao;
    }

    public ChatRoomRuleMsgDao getChatRoomRuleMsgDao() {
        return chatRoomRuleMsgDao;
    }

    public StartPageInfoDao getStartPageInfoDao() {
        return startPageInfoDao;
    }

    public UserBlackListInfoDao getUserBlackListInfoDao() {
        return userBlackListInfoDao;
    }

    public STBannerInfoDao getSTBannerInfoDao() {
        return stBannerInfoDao;
    }

    public PushMsgDao getPushMsgDao() {
        return pushMsgDao;
    }
}
