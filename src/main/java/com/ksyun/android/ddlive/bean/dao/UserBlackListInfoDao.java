/*
 * Keeps UserBlackListInfo entities in the USER_BLACK_LIST_INFO table, one row per open id, holding
 * business id, nickname, sex, url, detail, level and an official flag. bindValues copies each
 * non-null field to statement parameters 1 to 8. readEntity turns a cursor row starting at a given
 * offset back into an entity, mapping SQL NULL to Java null. updateKeyAfterInsert writes the
 * generated row id into the open id. Because OPEN_ID is the primary key, a user appears at most
 * once in the table, and the Property ordinals, createTable column order, bind indexes and cursor
 * offsets must stay aligned.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;

/**
 * DAO for table "USER_BLACK_LIST_INFO".
 */
public class UserBlackListInfoDao extends AbstractDao<UserBlackListInfo, Long> {

    public static final String TABLENAME = "USER_BLACK_LIST_INFO";

    /**
     * Properties of entity UserBlackListInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property OpenId = new Property(0, Long.class, "OpenId", true, "OPEN_ID");
        public final static Property BusinessId = new Property(1, Integer.class, "BusinessId", false, "BUSINESS_ID");
        public final static Property NickName = new Property(2, String.class, "NickName", false, "NICK_NAME");
        public final static Property Sex = new Property(3, Integer.class, "Sex", false, "SEX");
        public final static Property Url = new Property(4, String.class, "Url", false, "URL");
        public final static Property Detail = new Property(5, String.class, "Detail", false, "DETAIL");
        public final static Property Level = new Property(6, Integer.class, "Level", false, "LEVEL");
        /**
         * Every property other than the key is a wrapper or String type, so any of them may be
         * null and is then stored as SQL NULL.
         */
        public final static Property IsOfficial = new Property(7, Boolean.class, "IsOfficial", false, "IS_OFFICIAL");
    }

    public UserBlackListInfoDao(DaoConfig config) {
        super(config);
    }

    public UserBlackListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // OPEN_ID as INTEGER PRIMARY KEY stands for the SQLite row id, so a plain insert cannot
        // add a second row with the same open id.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BLACK_LIST_INFO\" (" +
                "\"OPEN_ID\" INTEGER PRIMARY KEY," + // 0: OpenId
                "\"BUSINESS_ID\" INTEGER," + // 1: BusinessId
                "\"NICK_NAME\" TEXT," + // 2: NickName
                "\"SEX\" INTEGER," + // 3: Sex
                "\"URL\" TEXT," + // 4: Url
                "\"DETAIL\" TEXT," + // 5: Detail
                "\"LEVEL\" INTEGER," + // 6: Level
                "\"IS_OFFICIAL\" INTEGER);"); // 7: IsOfficial
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BLACK_LIST_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserBlackListInfo entity) {
        // The statement may be reused across entities. Clearing it makes every field skipped below
        // bind as NULL rather than as the previous user's value.
        stmt.clearBindings();

        Long openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindLong(1, openId);
        }

        Integer businessId = entity.getBusinessId();
        if (businessId != null) {
            // Integer values are widened to long for binding and read back with getInt, so they
            // keep their int value.
            stmt.bindLong(2, businessId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(4, sex);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(6, detail);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(7, level);
        }

        Boolean isOfficial = entity.getIsOfficial();
        if (isOfficial != null) {
            // The official flag is stored as 1 or 0, or left NULL when it is unknown.
            stmt.bindLong(8, isOfficial ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserBlackListInfo readEntity(Cursor cursor, int offset) {
        UserBlackListInfo entity = new UserBlackListInfo();
        // Delegates to the filling overload so the mapping of offsets 0 to 7 exists only once.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBlackListInfo entity, int offset) {
        entity.setOpenId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBusinessId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDetail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLevel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // A stored 1 reads back as true and 0 as false. NULL reads back as a null Boolean because
        // of the isNull test, which keeps the three states apart.
        entity.setIsOfficial(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(UserBlackListInfo entity, long rowId) {
        // When a user row is inserted without an open id, SQLite assigns the row id, and it
        // becomes the open id here.
        entity.setOpenId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserBlackListInfo entity) {
        if (entity != null) {
            return entity.getOpenId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
