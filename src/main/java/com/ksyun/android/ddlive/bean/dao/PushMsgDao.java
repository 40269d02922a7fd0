/*
 * Maps PushMsg entities to the one-column PUSH_MSG table, whose only column NO is also the primary
 * key. The static createTable and dropTable run the schema statements. bindValues, readKey,
 * readEntity and updateKeyAfterInsert convert between the entity's single Long field and column 0
 * of a statement or of a cursor row read from a given offset.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.PushMsg;

/**
 * DAO for table "PUSH_MSG".
 * One row per push message number already handled.
 */
public class PushMsgDao extends AbstractDao<PushMsg, Long> {

    public static final String TABLENAME = "PUSH_MSG";

    /**
     * Properties of entity PushMsg.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property No = new Property(0, Long.class, "No", true, "NO");
    }

    public PushMsgDao(DaoConfig config) {
        super(config);
    }

    public PushMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NO is an INTEGER PRIMARY KEY, so it stands for the row id and each number can be stored
        // only once. A plain insert of a number already present violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MSG\" (" +
                "\"NO\" INTEGER PRIMARY KEY);"); // 0: No
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushMsg entity) {
        // Cleared first so that an entity with a null number leaves the parameter NULL and SQLite
        // assigns the next row id, rather than the statement reusing an earlier binding.
        stmt.clearBindings();

        Long no = entity.getNo();
        if (no != null) {
            stmt.bindLong(1, no);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushMsg readEntity(Cursor cursor, int offset) {
        // A NULL column gives an entity with a null number; otherwise the stored long is used.
        PushMsg entity = new PushMsg(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMsg entity, int offset) {
        entity.setNo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(PushMsg entity, long rowId) {
        // Copies the assigned row id into the entity, so after inserting with a null number the
        // entity holds the number it was stored under.
        entity.setNo(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMsg entity) {
        if (entity != null) {
            return entity.getNo();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
