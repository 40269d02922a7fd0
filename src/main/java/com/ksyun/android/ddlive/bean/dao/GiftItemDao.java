/*
 * Maps GiftItem objects to rows of GIFT_ITEM for greenDAO's AbstractDao, which calls these
 * overrides on insert, load and update. The key GiftId and the five other primitive int fields are
 * NOT NULL columns and are always written. The five reference fields, the String columns and
 * SortIndex, are nullable and are written only when not null. Column order is fixed by the
 * Properties ordinals 0 to 11, which createTable, bindValues and readEntity share.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.GiftItem;

/**
 * DAO for table "GIFT_ITEM".
 */
public class GiftItemDao extends AbstractDao<GiftItem, Long> {

    /**
     * Name of the table without quotes; the SQL strings put it in double quotes.
     */
    public static final String TABLENAME = "GIFT_ITEM";

    /**
     * Properties of entity GiftItem.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Primitive long key, so it is never null: bindValues always writes it, and SQLite never
         * picks a key on its own; e.g. a GiftItem left at 0 is stored under key 0.
         */
        public final static Property GiftId = new Property(0, long.class, "GiftId", true, "GIFT_ID");
        public final static Property GiftName = new Property(1, String.class, "GiftName", false, "GIFT_NAME");
        public final static Property GiftUrl = new Property(2, String.class, "GiftUrl", false, "GIFT_URL");
        public final static Property GiftGifUrl = new Property(3, String.class, "GiftGifUrl", false, "GIFT_GIF_URL");
        public final static Property GiftAnimationType = new Property(4, int.class, "GiftAnimationType", false, "GIFT_ANIMATION_TYPE");
        public final static Property GiftFictitiousPrice = new Property(5, int.class, "GiftFictitiousPrice", false, "GIFT_FICTITIOUS_PRICE");
        public final static Property GiftIsSend = new Property(6, int.class, "GiftIsSend", false, "GIFT_IS_SEND");
        public final static Property IsContinueSend = new Property(7, int.class, "IsContinueSend", false, "IS_CONTINUE_SEND");
        public final static Property Version = new Property(8, int.class, "Version", false, "VERSION");
        /**
         * The only boxed numeric field, so it alone among the numbers can be NULL in the database.
         */
        public final static Property SortIndex = new Property(9, Integer.class, "SortIndex", false, "SORT_INDEX");
        public final static Property LocalUri = new Property(10, String.class, "LocalUri", false, "LOCAL_URI");
        public final static Property LocalSetUri = new Property(11, String.class, "LocalSetUri", false, "LOCAL_SET_URI");
    }

    public GiftItemDao(DaoConfig config) {
        super(config);
    }

    public GiftItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GIFT_ID is INTEGER PRIMARY KEY NOT NULL, so it is the rowid; the NOT NULL columns match
        // the primitive fields, which have no null state.
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_ITEM\" (" +
                "\"GIFT_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: GiftId
                "\"GIFT_NAME\" TEXT," + // 1: GiftName
                "\"GIFT_URL\" TEXT," + // 2: GiftUrl
                "\"GIFT_GIF_URL\" TEXT," + // 3: GiftGifUrl
                "\"GIFT_ANIMATION_TYPE\" INTEGER NOT NULL," + // 4: GiftAnimationType
                "\"GIFT_FICTITIOUS_PRICE\" INTEGER NOT NULL," + // 5: GiftFictitiousPrice
                "\"GIFT_IS_SEND\" INTEGER NOT NULL," + // 6: GiftIsSend
                "\"IS_CONTINUE_SEND\" INTEGER NOT NULL," + // 7: IsContinueSend
                "\"VERSION\" INTEGER NOT NULL," + // 8: Version
                "\"SORT_INDEX\" INTEGER," + // 9: SortIndex
                "\"LOCAL_URI\" TEXT," + // 10: LocalUri
                "\"LOCAL_SET_URI\" TEXT);"); // 11: LocalSetUri
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GiftItem entity) {
        // Clears values left on the reused statement, so a null String or SortIndex becomes NULL
        // instead of the previous row's value.
        stmt.clearBindings();
        // Bind indexes are 1-based against 0-based ordinals, so GiftId (ordinal 0) binds at 1 and
        // LocalSetUri (ordinal 11) at 12.
        stmt.bindLong(1, entity.getGiftId());

        String giftName = entity.getGiftName();
        if (giftName != null) {
            stmt.bindString(2, giftName);
        }

        String giftUrl = entity.getGiftUrl();
        if (giftUrl != null) {
            stmt.bindString(3, giftUrl);
        }

        String giftGifUrl = entity.getGiftGifUrl();
        if (giftGifUrl != null) {
            stmt.bindString(4, giftGifUrl);
        }
        // Bound with no null check because these getters return primitives, which also satisfies
        // the NOT NULL constraints on columns 5 to 9.
        stmt.bindLong(5, entity.getGiftAnimationType());
        stmt.bindLong(6, entity.getGiftFictitiousPrice());
        stmt.bindLong(7, entity.getGiftIsSend());
        stmt.bindLong(8, entity.getIsContinueSend());
        stmt.bindLong(9, entity.getVersion());

        // Left unbound when null, so the row stores NULL and readEntity gives back null rather
        // than 0.
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(10, sortIndex);
        }

        String localUri = entity.getLocalUri();
        if (localUri != null) {
            stmt.bindString(11, localUri);
        }

        String localSetUri = entity.getLocalSetUri();
        if (localSetUri != null) {
            stmt.bindString(12, localSetUri);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because GIFT_ID is NOT NULL; the long is boxed to a Long.
        return cursor.getLong(offset + 0);
    }

    @Override
    public GiftItem readEntity(Cursor cursor, int offset) {
        GiftItem entity = new GiftItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GiftItem entity, int offset) {
        // Primitive columns are read directly, while the nullable ones go through isNull, because
        // getInt on NULL would turn a missing SortIndex into 0.
        entity.setGiftId(cursor.getLong(offset + 0));
        entity.setGiftName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGiftUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGiftGifUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGiftAnimationType(cursor.getInt(offset + 4));
        entity.setGiftFictitiousPrice(cursor.getInt(offset + 5));
        entity.setGiftIsSend(cursor.getInt(offset + 6));
        entity.setIsContinueSend(cursor.getInt(offset + 7));
        entity.setVersion(cursor.getInt(offset + 8));
        entity.setSortIndex(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLocalUri(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalSetUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(GiftItem entity, long rowId) {
        // Since GIFT_ID is the rowid, rowId is the key the row was stored under, i.e. the GiftId
        // that was bound.
        entity.setGiftId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GiftItem entity) {
        if (entity != null) {
            // The primitive long is boxed, so the key is null only when the entity itself is null.
            return entity.getGiftId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao refresh a loaded GiftItem's fields in place through
        // readEntity(cursor, entity, offset).
        return true;
    }

}
