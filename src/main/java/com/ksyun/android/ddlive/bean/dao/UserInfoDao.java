/*
 * Maps UserInfo objects to rows of the SQLite table "user" for greenDAO, which calls these
 * overrides when it inserts, loads and updates entities. The ordinals in Properties fix the column
 * order. createTable declares the columns in that order, bindValues binds each at position ordinal
 * + 1, and both readEntity methods read each at cursor offset + ordinal. Adding or moving a column
 * therefore means changing all four places together. The nullable Long id is the row key: SQLite
 * assigns it on insert when it is null, and updateKeyAfterInsert copies it back into the entity.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.UserInfo;

/**
 * DAO for table "user".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Table name greenDAO uses for its generated SQL. It matches the literal "user" quoted in
     * createTable and dropTable, so renaming it means changing those strings too.
     */
    public static final String TABLENAME = "user";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's index in the row, so Id at 0 is the key that
         * readKey reads and that bindValues binds at position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties with a primitive type map to NOT NULL columns, which is why readEntity reads
         * them with getInt and no isNull check.
         */
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property AvatarUrl = new Property(3, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property UserSex = new Property(4, int.class, "userSex", false, "USER_SEX");
        /**
         * Stored as INTEGER 1 or 0, and read back as true for any non-zero value.
         */
        public final static Property IsAnchor = new Property(5, boolean.class, "isAnchor", false, "IS_ANCHOR");
        public final static Property AnchorRoomId = new Property(6, int.class, "anchorRoomId", false, "ANCHOR_ROOM_ID");
        public final static Property YunpiaoNum = new Property(7, int.class, "yunpiaoNum", false, "YUNPIAO_NUM");
        public final static Property ConcernNum = new Property(8, int.class, "concernNum", false, "CONCERN_NUM");
        public final static Property ConcernedNum = new Property(9, int.class, "concernedNum", false, "CONCERNED_NUM");
        public final static Property HistoryPlayNum = new Property(10, int.class, "historyPlayNum", false, "HISTORY_PLAY_NUM");
        public final static Property UserPos = new Property(11, int.class, "userPos", false, "USER_POS");
        public final static Property UserAbstract = new Property(12, String.class, "userAbstract", false, "USER_ABSTRACT");
        public final static Property Level = new Property(13, int.class, "level", false, "LEVEL");
        public final static Property UserMoney = new Property(14, int.class, "userMoney", false, "USER_MONEY");
        public final static Property UserThumbnail = new Property(15, String.class, "userThumbnail", false, "USER_THUMBNAIL");
        public final static Property UserDiamond = new Property(16, int.class, "userDiamond", false, "USER_DIAMOND");
        public final static Property UserCharm = new Property(17, int.class, "userCharm", false, "USER_CHARM");
        public final static Property UserExperience = new Property(18, int.class, "userExperience", false, "USER_EXPERIENCE");
        public final static Property UserInvest = new Property(19, int.class, "userInvest", false, "USER_INVEST");
        public final static Property UserStar = new Property(20, String.class, "userStar", false, "USER_STAR");
        public final static Property UserCity = new Property(21, String.class, "userCity", false, "USER_CITY");
        public final static Property UserBathdate = new Property(22, String.class, "userBathdate", false, "USER_BATHDATE");
        public final static Property CoverImageUrl = new Property(23, String.class, "coverImageUrl", false, "COVER_IMAGE_URL");
        /**
         * Unlike IsAnchor, this property uses the boxed Boolean, so its column allows NULL and the
         * field has three states: null, true or false.
         */
        public final static Property IsOfficial = new Property(24, Boolean.class, "IsOfficial", false, "IS_OFFICIAL");
        public final static Property UserAge = new Property(25, int.class, "userAge", false, "USER_AGE");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "user" (...), so
        // calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting NULL there yields the
        // next row id. The NOT NULL columns are the ones for primitive fields, while the TEXT
        // columns and IS_OFFICIAL may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"user\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"AVATAR_URL\" TEXT," + // 3: avatarUrl
                "\"USER_SEX\" INTEGER NOT NULL ," + // 4: userSex
                "\"IS_ANCHOR\" INTEGER NOT NULL ," + // 5: isAnchor
                "\"ANCHOR_ROOM_ID\" INTEGER NOT NULL ," + // 6: anchorRoomId
                "\"YUNPIAO_NUM\" INTEGER NOT NULL ," + // 7: yunpiaoNum
                "\"CONCERN_NUM\" INTEGER NOT NULL ," + // 8: concernNum
                "\"CONCERNED_NUM\" INTEGER NOT NULL ," + // 9: concernedNum
                "\"HISTORY_PLAY_NUM\" INTEGER NOT NULL ," + // 10: historyPlayNum
                "\"USER_POS\" INTEGER NOT NULL ," + // 11: userPos
                "\"USER_ABSTRACT\" TEXT," + // 12: userAbstract
                "\"LEVEL\" INTEGER NOT NULL ," + // 13: level
                "\"USER_MONEY\" INTEGER NOT NULL ," + // 14: userMoney
                "\"USER_THUMBNAIL\" TEXT," + // 15: userThumbnail
                "\"USER_DIAMOND\" INTEGER NOT NULL ," + // 16: userDiamond
                "\"USER_CHARM\" INTEGER NOT NULL ," + // 17: userCharm
                "\"USER_EXPERIENCE\" INTEGER NOT NULL ," + // 18: userExperience
                "\"USER_INVEST\" INTEGER NOT NULL ," + // 19: userInvest
                "\"USER_STAR\" TEXT," + // 20: userStar
                "\"USER_CITY\" TEXT," + // 21: userCity
                "\"USER_BATHDATE\" TEXT," + // 22: userBathdate
                "\"COVER_IMAGE_URL\" TEXT," + // 23: coverImageUrl
                "\"IS_OFFICIAL\" INTEGER," + // 24: IsOfficial
                "\"USER_AGE\" INTEGER NOT NULL );"); // 25: userAge
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL fails with an SQLException when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The statement is reused across entities, and the null fields below are skipped rather
        // than bound. Clearing first makes every skipped position NULL instead of leaving the
        // previous entity's value there.
        stmt.clearBindings();

        // A null id leaves position 1 as NULL, so SQLite generates the key on insert; a set id is
        // written exactly as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions are 1-based, one more than the Property ordinal: userId has ordinal 1 and
        // binds at 2.
        stmt.bindLong(2, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
        stmt.bindLong(5, entity.getUserSex());
        // Booleans go in as 1L or 0L because SQLite has no boolean type.
        stmt.bindLong(6, entity.getIsAnchor() ? 1L : 0L);
        stmt.bindLong(7, entity.getAnchorRoomId());
        stmt.bindLong(8, entity.getYunpiaoNum());
        stmt.bindLong(9, entity.getConcernNum());
        stmt.bindLong(10, entity.getConcernedNum());
        stmt.bindLong(11, entity.getHistoryPlayNum());
        stmt.bindLong(12, entity.getUserPos());

        String userAbstract = entity.getUserAbstract();
        if (userAbstract != null) {
            stmt.bindString(13, userAbstract);
        }
        stmt.bindLong(14, entity.getLevel());
        stmt.bindLong(15, entity.getUserMoney());

        String userThumbnail = entity.getUserThumbnail();
        if (userThumbnail != null) {
            stmt.bindString(16, userThumbnail);
        }
        stmt.bindLong(17, entity.getUserDiamond());
        stmt.bindLong(18, entity.getUserCharm());
        stmt.bindLong(19, entity.getUserExperience());
        stmt.bindLong(20, entity.getUserInvest());

        String userStar = entity.getUserStar();
        if (userStar != null) {
            stmt.bindString(21, userStar);
        }

        String userCity = entity.getUserCity();
        if (userCity != null) {
            stmt.bindString(22, userCity);
        }

        String userBathdate = entity.getUserBathdate();
        if (userBathdate != null) {
            stmt.bindString(23, userBathdate);
        }

        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(24, coverImageUrl);
        }

        // Only a non-null Boolean is bound, so null stays NULL in IS_OFFICIAL and reads back as
        // null, while false is stored as 0.
        Boolean IsOfficial = entity.getIsOfficial();
        if (IsOfficial != null) {
            stmt.bindLong(25, IsOfficial ? 1L : 0L);
        }
        // This is the last column, at ordinal 25 and position 26, so the 26 positions bound here
        // match the 26 columns created in createTable.
        stmt.bindLong(26, entity.getUserAge());
    }

    @Override
    public Long getKey(UserInfo entity) {
        // Returns null both for a null entity and for an entity that has not been inserted and has
        // no id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Constant true; greenDAO reads this flag to decide whether stored UserInfo entities may be
     * updated.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset, so a caller can read this entity's
        // columns out of a wider row; with offset 26, for example, userId comes from column 27.
        // The isNull guards keep a NULL id or IS_OFFICIAL as null, where getLong would give 0 and
        // getShort != 0 would give false.
        UserInfo entity = new UserInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatarUrl
                cursor.getInt(offset + 4), // userSex
                cursor.getShort(offset + 5) != 0, // isAnchor
                cursor.getInt(offset + 6), // anchorRoomId
                cursor.getInt(offset + 7), // yunpiaoNum
                cursor.getInt(offset + 8), // concernNum
                cursor.getInt(offset + 9), // concernedNum
                cursor.getInt(offset + 10), // historyPlayNum
                cursor.getInt(offset + 11), // userPos
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userAbstract
                cursor.getInt(offset + 13), // level
                cursor.getInt(offset + 14), // userMoney
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userThumbnail
                cursor.getInt(offset + 16), // userDiamond
                cursor.getInt(offset + 17), // userCharm
                cursor.getInt(offset + 18), // userExperience
                cursor.getInt(offset + 19), // userInvest
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // userStar
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // userCity
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // userBathdate
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // coverImageUrl
                cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // IsOfficial
                cursor.getInt(offset + 25) // userAge
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column mapping and
        // null rules as the constructor form above. A change to one must be mirrored in the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserSex(cursor.getInt(offset + 4));
        entity.setIsAnchor(cursor.getShort(offset + 5) != 0);
        entity.setAnchorRoomId(cursor.getInt(offset + 6));
        entity.setYunpiaoNum(cursor.getInt(offset + 7));
        entity.setConcernNum(cursor.getInt(offset + 8));
        entity.setConcernedNum(cursor.getInt(offset + 9));
        entity.setHistoryPlayNum(cursor.getInt(offset + 10));
        entity.setUserPos(cursor.getInt(offset + 11));
        entity.setUserAbstract(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLevel(cursor.getInt(offset + 13));
        entity.setUserMoney(cursor.getInt(offset + 14));
        entity.setUserThumbnail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserDiamond(cursor.getInt(offset + 16));
        entity.setUserCharm(cursor.getInt(offset + 17));
        entity.setUserExperience(cursor.getInt(offset + 18));
        entity.setUserInvest(cursor.getInt(offset + 19));
        entity.setUserStar(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUserCity(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUserBathdate(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCoverImageUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // A NULL column gives null; otherwise any non-zero value gives true, and a stored 0 gives
        // false.
        entity.setIsOfficial(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setUserAge(cursor.getInt(offset + 25));
    }

    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // greenDAO calls this after an insert with SQLite's new row id. Writing the id into the
        // entity lets getKey return it, so a later update or delete of the same object targets
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, and returns null for a NULL id so it is not
        // mistaken for key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
