/*
 * Saves StartPageInfo entities in the START_PAGE_INFO table: an image url, a start time, an end
 * time and a local image path, keyed by a long id. bindValues writes an entity into statement
 * parameters 1 to 5, and readEntity rebuilds one from a cursor row starting at a given offset.
 * updateKeyAfterInsert stores the SQLite row id in the entity after an insert. Unlike the string
 * fields, the two times are primitive ints and are always written and read without a null check.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;

/**
 * DAO for table "START_PAGE_INFO".
 */
public class StartPageInfoDao extends AbstractDao<StartPageInfo, Long> {

    public static final String TABLENAME = "START_PAGE_INFO";

    /**
     * Properties of entity StartPageInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        public final static Property ImageUrl = new Property(1, String.class, "ImageUrl", false, "IMAGE_URL");
        /**
         * StartTime and EndTime are declared as int, not Integer, which is why their columns are
         * NOT NULL in createTable.
         */
        public final static Property StartTime = new Property(2, int.class, "StartTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, int.class, "EndTime", false, "END_TIME");
        public final static Property LocalImagePath = new Property(4, String.class, "LocalImagePath", false, "LOCAL_IMAGE_PATH");
    }

    public StartPageInfoDao(DaoConfig config) {
        super(config);
    }

    public StartPageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // START_TIME and END_TIME carry NOT NULL to match the primitive fields; the other columns
        // may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"START_PAGE_INFO\" (" +
                "\"ID\" INTEGER PRIMARY KEY," + // 0: Id
                "\"IMAGE_URL\" TEXT," + // 1: ImageUrl
                "\"START_TIME\" INTEGER NOT NULL," + // 2: StartTime
                "\"END_TIME\" INTEGER NOT NULL," + // 3: EndTime
                "\"LOCAL_IMAGE_PATH\" TEXT);"); // 4: LocalImagePath
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"START_PAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StartPageInfo entity) {
        // Clearing first keeps a null image url or path from carrying over a value bound for an
        // earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(2, imageUrl);
        }
        // Both times are always bound with no null test, since their properties are declared as
        // primitive int.
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());

        String localImagePath = entity.getLocalImagePath();
        if (localImagePath != null) {
            stmt.bindString(5, localImagePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StartPageInfo readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and delegates to the filling overload so offsets 0 to 4 are
        // mapped in one place.
        StartPageInfo entity = new StartPageInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StartPageInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Read with getInt and no NULL check, which relies on the NOT NULL constraint on these two
        // columns.
        entity.setStartTime(cursor.getInt(offset + 2));
        entity.setEndTime(cursor.getInt(offset + 3));
        entity.setLocalImagePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(StartPageInfo entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, so an entity inserted with a null id receives the row id
        // SQLite assigned, for example 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StartPageInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
