/*
 * Persists STBannerInfo entities, each a title, link url and thumbnail keyed by a long id, in the
 * ST_BANNER_INFO table. createTable and dropTable handle the schema. bindValues puts the four
 * fields into statement parameters 1 to 4, skipping nulls. readEntity fills an entity from a
 * cursor row that begins at the given offset, and updateKeyAfterInsert records the generated id.
 * In SQL the key column is named _id, while the entity property is id.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.STBannerInfo;

/**
 * DAO for table "ST_BANNER_INFO".
 */
public class STBannerInfoDao extends AbstractDao<STBannerInfo, Long> {

    public static final String TABLENAME = "ST_BANNER_INFO";

    /**
     * Properties of entity STBannerInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The property name id and the column name _id differ, so queries built from Properties.Id
         * use _id in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "Title", false, "TITLE");
        public final static Property LinkUrl = new Property(2, String.class, "LinkUrl", false, "LINK_URL");
        public final static Property Thumbnail = new Property(3, String.class, "Thumbnail", false, "THUMBNAIL");
    }

    public STBannerInfoDao(DaoConfig config) {
        super(config);
    }

    public STBannerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key column gets the INTEGER PRIMARY KEY rule. The three text columns accept
        // NULL, which bindValues relies on when a field is unset.
        db.execSQL("CREATE TABLE " + constraint + "\"ST_BANNER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TITLE\" TEXT," + // 1: Title
                "\"LINK_URL\" TEXT," + // 2: LinkUrl
                "\"THUMBNAIL\" TEXT);"); // 3: Thumbnail
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ST_BANNER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, STBannerInfo entity) {
        // Cleared so that unset fields bind as NULL instead of keeping the previous entity's
        // strings.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(3, linkUrl);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public STBannerInfo readEntity(Cursor cursor, int offset) {
        // Starts from an empty entity and fills it through the three-argument overload, keeping a
        // single mapping of offsets 0 to 3.
        STBannerInfo entity = new STBannerInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, STBannerInfo entity, int offset) {
        // The offset lets this row be read from a cursor whose banner columns do not start at 0.
        // For example, with offset 2, the title is read at column 3.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLinkUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(STBannerInfo entity, long rowId) {
        // With a null id on insert, SQLite picks the row id, for example 12, and this sets the
        // entity's id to 12 so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(STBannerInfo entity) {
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
