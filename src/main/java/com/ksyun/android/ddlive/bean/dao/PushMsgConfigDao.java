/*
 * Maps PushMsgConfig entities to the PUSH_MSG_CONFIG table through AbstractDao, keyed by the long
 * open id. createTable and dropTable run the schema statements. bindValues writes an entity's two
 * fields into a prepared statement, and the readKey and readEntity methods turn a cursor row,
 * starting at a given column offset, back into a key or an entity. updateKeyAfterInsert copies the
 * row id that SQLite assigns back into the entity. The Property ordinals, the CREATE TABLE column
 * order, the bind indexes minus one and the cursor offsets must stay in step.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.PushMsgConfig;

/**
 * DAO for table "PUSH_MSG_CONFIG".
 * A row means "don't remind" for the anchor with that open id.
 */
public class PushMsgConfigDao extends AbstractDao<PushMsgConfig, Long> {

    public static final String TABLENAME = "PUSH_MSG_CONFIG";

    /**
     * Properties of entity PushMsgConfig.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key, and it is the same column that readKey reads and getKey
         * returns.
         */
        public final static Property OpenId = new Property(0, Long.class, "OpenId", true, "OPEN_ID");
        public final static Property IsRemind = new Property(1, boolean.class, "IsRemind", false, "IS_REMIND");
    }

    public PushMsgConfigDao(DaoConfig config) {
        super(config);
    }

    public PushMsgConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MSG_CONFIG\" (" +
                "\"OPEN_ID\" INTEGER PRIMARY KEY," + // 0: OpenId
                "\"IS_REMIND\" INTEGER NOT NULL);"); // 1: IsRemind
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MSG_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushMsgConfig entity) {
        // The statement may be reused for several entities, so all parameters are reset first. A
        // null open id then leaves parameter 1 NULL, and SQLite picks the row id, instead of the
        // statement keeping the previous entity's value.
        stmt.clearBindings();

        Long openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindLong(1, openId);
        }
        // IS_REMIND is NOT NULL and the field is a primitive boolean, so it is always bound, as 1
        // for true and 0 for false.
        stmt.bindLong(2, entity.getIsRemind() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushMsgConfig readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads back as true, so 1 gives true and 0 gives false.
        PushMsgConfig entity = new PushMsgConfig(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getShort(offset + 1) != 0);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMsgConfig entity, int offset) {
        entity.setOpenId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsRemind(cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(PushMsgConfig entity, long rowId) {
        // OPEN_ID is an INTEGER PRIMARY KEY and so stands for the SQLite row id. Inserting an
        // entity with a null open id gets, say, row id 5, and this line stores 5 back into the
        // entity.
        entity.setOpenId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMsgConfig entity) {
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
