/*
 * Stores RemindMsg entities in the REMIND_MSG table, keyed by the long NO column, with eight more
 * nullable columns: time, alert text, JSON text, content, url, two flags and a type. bindValues
 * binds only the non-null fields to parameters 1 to 9. readEntity reads each column back and turns
 * SQL NULL into a Java null, so a field that was null on save is null on load. The index of each
 * Property, the CREATE TABLE column order, the bind index minus one and the cursor offset must all
 * agree, so moving a column means changing all four.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.RemindMsg;

/**
 * DAO for table "REMIND_MSG".
 */
public class RemindMsgDao extends AbstractDao<RemindMsg, Long> {

    public static final String TABLENAME = "REMIND_MSG";

    /**
     * Properties of entity RemindMsg.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property No = new Property(0, Long.class, "No", true, "NO");
        public final static Property Time = new Property(1, Integer.class, "time", false, "TIME");
        public final static Property Alert = new Property(2, String.class, "alert", false, "ALERT");
        public final static Property Remind_json = new Property(3, String.class, "remind_json", false, "REMIND_JSON");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Is_new = new Property(6, Boolean.class, "is_new", false, "IS_NEW");
        public final static Property Has_read = new Property(7, Boolean.class, "has_read", false, "HAS_READ");
        /**
         * Ordinals run from 0 to 8 and are the same numbers used as cursor offsets in readEntity.
         * Time and Remind_type are Integer and the two flags are Boolean, so each of them can be
         * absent.
         */
        public final static Property Remind_type = new Property(8, Integer.class, "remind_type", false, "REMIND_TYPE");
    }

    public RemindMsgDao(DaoConfig config) {
        super(config);
    }

    public RemindMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is declared NOT NULL, which matches bindValues leaving any unset field as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REMIND_MSG\" (" +
                "\"NO\" INTEGER PRIMARY KEY," + // 0: No
                "\"TIME\" INTEGER," + // 1: time
                "\"ALERT\" TEXT," + // 2: alert
                "\"REMIND_JSON\" TEXT," + // 3: remind_json
                "\"CONTENT\" TEXT," + // 4: content
                "\"URL\" TEXT," + // 5: url
                "\"IS_NEW\" INTEGER," + // 6: is_new
                "\"HAS_READ\" INTEGER," + // 7: has_read
                "\"REMIND_TYPE\" INTEGER);"); // 8: remind_type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMIND_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RemindMsg entity) {
        // Clearing matters here because nine parameters are bound conditionally. Without it, a
        // field that is null on this entity would inherit the value bound for the previous entity.
        stmt.clearBindings();

        Long no = entity.getNo();
        if (no != null) {
            stmt.bindLong(1, no);
        }

        Integer time = entity.getTime();
        if (time != null) {
            // The Integer time is widened to long for binding and read back with getInt, so values
            // stay within int range.
            stmt.bindLong(2, time);
        }

        String alert = entity.getAlert();
        if (alert != null) {
            stmt.bindString(3, alert);
        }

        String remind_json = entity.getRemind_json();
        if (remind_json != null) {
            stmt.bindString(4, remind_json);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            // Flags are stored as 1 or 0, and a null flag stays NULL, which gives three states:
            // true, false and unknown.
            stmt.bindLong(7, is_new ? 1L : 0L);
        }

        Boolean has_read = entity.getHas_read();
        if (has_read != null) {
            stmt.bindLong(8, has_read ? 1L : 0L);
        }

        Integer remind_type = entity.getRemind_type();
        if (remind_type != null) {
            stmt.bindLong(9, remind_type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RemindMsg readEntity(Cursor cursor, int offset) {
        RemindMsg entity = new RemindMsg();
        // Delegates to the filling overload so the mapping from columns to fields exists in one
        // place only.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RemindMsg entity, int offset) {
        entity.setNo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAlert(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemind_json(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Each column is checked with isNull before it is read, because the typed getters cannot
        // return null. Without the check, a missing flag would come back as true or false instead
        // of null.
        entity.setIs_new(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setHas_read(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setRemind_type(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(RemindMsg entity, long rowId) {
        // NO is an INTEGER PRIMARY KEY, so the row id that SQLite assigns is the NO value written
        // back here.
        entity.setNo(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RemindMsg entity) {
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
