/*
 * Maps ChatRoomRuleMsg objects to rows of CHAT_ROOM_RULE_MSG and back for greenDAO's AbstractDao,
 * which calls these overrides when it inserts, loads and updates rows. All five columns, the NO
 * key included, are nullable, and each is written only when the matching getter returns a non-null
 * value. A null key lets SQLite choose one on insert, and updateKeyAfterInsert copies it back into
 * the entity. Column order is fixed by the Properties ordinals 0 to 4, and createTable, bindValues
 * and readEntity all follow that order.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;

/**
 * DAO for table "CHAT_ROOM_RULE_MSG".
 */
public class ChatRoomRuleMsgDao extends AbstractDao<ChatRoomRuleMsg, Long> {

    /**
     * Table name without quotes; the SQL strings below put it in double quotes.
     */
    public static final String TABLENAME = "CHAT_ROOM_RULE_MSG";

    /**
     * Properties of entity ChatRoomRuleMsg.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is this column's position in a row; true marks it as the primary key, and "NO"
         * is the SQL column name used in queries.
         */
        public final static Property No = new Property(0, Long.class, "no", true, "NO");
        public final static Property Time = new Property(1, Integer.class, "time", false, "TIME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Href = new Property(3, String.class, "href", false, "HREF");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
    }

    public ChatRoomRuleMsgDao(DaoConfig config) {
        super(config);
    }

    public ChatRoomRuleMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing; with false, it fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NO is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting NULL there
        // makes SQLite pick the next free key.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ROOM_RULE_MSG\" (" +
                "\"NO\" INTEGER PRIMARY KEY," + // 0: no
                "\"TIME\" INTEGER," + // 1: time
                "\"TYPE\" INTEGER," + // 2: type
                "\"HREF\" TEXT," + // 3: href
                "\"CONTENT\" TEXT);"); // 4: content
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ROOM_RULE_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatRoomRuleMsg entity) {
        // The statement is reused between rows; without clearing, a null field would keep the
        // value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        // Bind indexes are 1-based while Property ordinals are 0-based, so ordinal 0 (NO) binds at
        // 1 and ordinal 4 (CONTENT) binds at 5.
        Long no = entity.getNo();
        if (no != null) {
            stmt.bindLong(1, no);
        }

        Integer time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(4, href);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; for offset 0, NO is read
        // from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatRoomRuleMsg readEntity(Cursor cursor, int offset) {
        ChatRoomRuleMsg entity = new ChatRoomRuleMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatRoomRuleMsg entity, int offset) {
        // Each column is checked with isNull first, because getLong or getInt on a NULL column
        // would return 0 rather than null; e.g. with offset 3, CONTENT comes from column 7.
        entity.setNo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setHref(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(ChatRoomRuleMsg entity, long rowId) {
        // Stores the rowid that SQLite assigned, which is also NO because NO is the rowid alias,
        // so the in-memory entity matches its row.
        entity.setNo(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatRoomRuleMsg entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getNo();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao refresh a loaded entity's fields in place through
        // readEntity(cursor, entity, offset).
        return true;
    }

}
