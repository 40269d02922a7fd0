/*
 * Creates, drops and registers the nine DAO-backed tables of schema version 1, and hands out
 * DaoSession objects over one SQLiteDatabase. OpenHelper creates every table when Android makes
 * the database file; DevOpenHelper handles any version change by dropping all tables and creating
 * them again, which deletes every stored row. The constructor registers each DAO class so that its
 * configuration lands in daoConfigMap, which newSession passes on. The DaoSession constructor
 * reads all nine classes from that map, so a DAO added here must also be registered in both
 * places.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the database and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so a database file saved with another version makes Android call
     * onUpgrade (or onDowngrade) before use.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // createAllTables and dropAllTables call the same nine DAOs, so a new table has to be
        // added to both methods and to the constructor.
        UserInfoDao.createTable(db, ifNotExists);
        GiftItemDao.createTable(db, ifNotExists);
        PushMsgConfigDao.createTable(db, ifNotExists);
        RemindMsgDao.createTable(db, ifNotExists);
        ChatRoomRuleMsgDao.createTable(db, ifNotExists);
        StartPageInfoDao.createTable(db, ifNotExists);
        UserBlackListInfoDao.createTable(db, ifNotExists);
        STBannerInfoDao.createTable(db, ifNotExists);
        PushMsgDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserInfoDao.dropTable(db, ifExists);
        GiftItemDao.dropTable(db, ifExists);
        PushMsgConfigDao.dropTable(db, ifExists);
        RemindMsgDao.dropTable(db, ifExists);
        ChatRoomRuleMsgDao.dropTable(db, ifExists);
        StartPageInfoDao.dropTable(db, ifExists);
        UserBlackListInfoDao.dropTable(db, ifExists);
        STBannerInfoDao.dropTable(db, ifExists);
        PushMsgDao.dropTable(db, ifExists);
    }

    /**
     * Opens the database and creates every table the first time the file is made.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // Always opens at SCHEMA_VERSION; subclasses choose only how to upgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Plain CREATE TABLE without IF NOT EXISTS, since onCreate runs only when the file is
            // new and no table can exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even if a table is missing; onCreate then rebuilds
            // the tables empty, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Registration builds one DaoConfig per DAO class into daoConfigMap, which newSession
        // passes to each DaoSession.
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(GiftItemDao.class);
        registerDaoClass(PushMsgConfigDao.class);
        registerDaoClass(RemindMsgDao.class);
        registerDaoClass(ChatRoomRuleMsgDao.class);
        registerDaoClass(StartPageInfoDao.class);
        registerDaoClass(UserBlackListInfoDao.class);
        registerDaoClass(STBannerInfoDao.class);
        registerDaoClass(PushMsgDao.class);
    }

    public DaoSession newSession() {
        // Uses a session identity scope, so within one session, loading the same key twice returns
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller pick the identity scope, e.g. IdentityScopeType.None to get fresh objects on
     * every load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
