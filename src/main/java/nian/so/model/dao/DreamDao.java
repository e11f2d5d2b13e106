/*
 * Maps Dream objects to rows of the DREAM table. Properties lists the 24 columns in order, and
 * createTable and dropTable manage the table. The two bindValues methods write an entity into a
 * statement, while readKey and readEntity read a row from a cursor. updateKeyAfterInsert, getKey
 * and hasKey tie the _id column to Dream.id. Binding uses position plus one and reading uses
 * offset plus position, so all these lists must keep the same column order. Long and String fields
 * are left unbound when null, while every int and boolean field is bound every time.
 */
package nian.so.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import nian.so.model.Dream;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DREAM", in the form of StepDao.
 */
public class DreamDao extends AbstractDao<Dream, Long> {

    /**
     * Table name for greenDAO. createTable and dropTable write the same name in quotes.
     */
    public static final String TABLENAME = "DREAM";

    /**
     * Properties of entity Dream; each ordinal is the column's position, its bind index the
     * ordinal plus one.
     */
    public static class Properties {
        /**
         * The only property marked as primary key. Its column is _id rather than ID, and readKey
         * reads it at position 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        /**
         * Each int and boolean property has a NOT NULL column in createTable, while Long and
         * String properties allow NULL.
         */
        public final static Property SortIndex = new Property(4, int.class, "sortIndex", false, "SORT_INDEX");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Booleans are stored as INTEGER 1 or 0 and read back as true for any nonzero value.
         */
        public final static Property Finish = new Property(7, boolean.class, "finish", false, "FINISH");
        public final static Property Lock = new Property(8, boolean.class, "lock", false, "LOCK");
        public final static Property Percent = new Property(9, int.class, "percent", false, "PERCENT");
        public final static Property Tags = new Property(10, String.class, "tags", false, "TAGS");
        public final static Property Image = new Property(11, String.class, "image", false, "IMAGE");
        public final static Property Hide = new Property(12, boolean.class, "hide", false, "HIDE");
        public final static Property Background = new Property(13, String.class, "background", false, "BACKGROUND");
        /**
         * The extra columns are two boolean, two Long, four String and two int. Each is mapped
         * like the other columns of its type.
         */
        public final static Property BExt1 = new Property(14, boolean.class, "bExt1", false, "B_EXT1");
        public final static Property BExt2 = new Property(15, boolean.class, "bExt2", false, "B_EXT2");
        public final static Property LExt1 = new Property(16, Long.class, "lExt1", false, "L_EXT1");
        public final static Property LExt2 = new Property(17, Long.class, "lExt2", false, "L_EXT2");
        public final static Property SExt1 = new Property(18, String.class, "sExt1", false, "S_EXT1");
        public final static Property SExt2 = new Property(19, String.class, "sExt2", false, "S_EXT2");
        public final static Property SExt3 = new Property(20, String.class, "sExt3", false, "S_EXT3");
        public final static Property SExt4 = new Property(21, String.class, "sExt4", false, "S_EXT4");
        public final static Property IExt1 = new Property(22, int.class, "iExt1", false, "I_EXT1");
        public final static Property IExt2 = new Property(23, int.class, "iExt2", false, "I_EXT2");
    }


    /**
     * Builds the DAO without a session. DaoSession uses the second constructor, which also links
     * the DAO to its session.
     */
    public DreamDao(DaoConfig config) {
        super(config);
    }

    public DreamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, true gives CREATE TABLE IF NOT EXISTS "DREAM" (...), so an existing table
        // is kept.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with no id
        // bound gets the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"DREAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"USER_ID\" TEXT," + // 2: userId
                "\"DESC\" TEXT," + // 3: desc
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 4: sortIndex
                "\"CREATE_TIME\" INTEGER," + // 5: createTime
                "\"UPDATE_TIME\" INTEGER," + // 6: updateTime
                "\"FINISH\" INTEGER NOT NULL ," + // 7: finish
                "\"LOCK\" INTEGER NOT NULL ," + // 8: lock
                "\"PERCENT\" INTEGER NOT NULL ," + // 9: percent
                "\"TAGS\" TEXT," + // 10: tags
                "\"IMAGE\" TEXT," + // 11: image
                "\"HIDE\" INTEGER NOT NULL ," + // 12: hide
                "\"BACKGROUND\" TEXT," + // 13: background
                "\"B_EXT1\" INTEGER NOT NULL ," + // 14: bExt1
                "\"B_EXT2\" INTEGER NOT NULL ," + // 15: bExt2
                "\"L_EXT1\" INTEGER," + // 16: lExt1
                "\"L_EXT2\" INTEGER," + // 17: lExt2
                "\"S_EXT1\" TEXT," + // 18: sExt1
                "\"S_EXT2\" TEXT," + // 19: sExt2
                "\"S_EXT3\" TEXT," + // 20: sExt3
                "\"S_EXT4\" TEXT," + // 21: sExt4
                "\"I_EXT1\" INTEGER NOT NULL ," + // 22: iExt1
                "\"I_EXT2\" INTEGER NOT NULL );"); // 23: iExt2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "DREAM". With false, a missing
        // table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DREAM\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Dream entity) {
        // Clears earlier bindings first, since the statement can be reused. A null field that
        // stays unbound then goes in as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite picks the rowid on insert and updateKeyAfterInsert
        // writes it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Bind index = ordinal + 1; for example, Properties.Name has ordinal 1 and binds at 2.
            stmt.bindString(2, name);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        // sortIndex is a primitive int, so it is bound every time; 0 is written as 0, not as NULL.
        stmt.bindLong(5, entity.getSortIndex());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
        // true binds 1L and false binds 0L, matching readEntity's getShort(...) != 0.
        stmt.bindLong(8, entity.getFinish() ? 1L: 0L);
        stmt.bindLong(9, entity.getLock() ? 1L: 0L);
        // percent is bound exactly as stored; no range is checked here.
        stmt.bindLong(10, entity.getPercent());
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(11, tags);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(12, image);
        }
        // hide, like finish and lock, is bound as 1 or 0 on every call.
        stmt.bindLong(13, entity.getHide() ? 1L: 0L);
 
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(14, background);
        }
        // bExt1 and bExt2 are bound as 1 or 0 on every call, since their columns are NOT NULL.
        stmt.bindLong(15, entity.getBExt1() ? 1L: 0L);
        stmt.bindLong(16, entity.getBExt2() ? 1L: 0L);
 
        Long lExt1 = entity.getLExt1();
        if (lExt1 != null) {
            // lExt1 is a boxed Long, so a null value leaves index 17 unbound and the column ends
            // up NULL.
            stmt.bindLong(17, lExt1);
        }
 
        Long lExt2 = entity.getLExt2();
        if (lExt2 != null) {
            stmt.bindLong(18, lExt2);
        }
 
        String sExt1 = entity.getSExt1();
        if (sExt1 != null) {
            // sExt1 to sExt4 fill indexes 19 to 22, each left unbound when null.
            stmt.bindString(19, sExt1);
        }
 
        String sExt2 = entity.getSExt2();
        if (sExt2 != null) {
            stmt.bindString(20, sExt2);
        }
 
        String sExt3 = entity.getSExt3();
        if (sExt3 != null) {
            stmt.bindString(21, sExt3);
        }
 
        String sExt4 = entity.getSExt4();
        if (sExt4 != null) {
            stmt.bindString(22, sExt4);
        }
        // The last two binds, at 23 and 24, are the int extras. Index 24 matches the 24th and last
        // column of createTable.
        stmt.bindLong(23, entity.getIExt1());
        stmt.bindLong(24, entity.getIExt2());
    }

    /**
     * Same binding, index for index, for the platform SQLiteStatement. A change to columns or
     * order must be made in both bindValues methods, or the two paths will write different rows.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Dream entity) {
        // Cleared for the same reason as in the other bindValues: no value from a previous entity
        // may remain.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        // Primitive fields are bound every time here as well, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getSortIndex());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
        stmt.bindLong(8, entity.getFinish() ? 1L: 0L);
        stmt.bindLong(9, entity.getLock() ? 1L: 0L);
        // percent is written as the plain int, with no range check.
        stmt.bindLong(10, entity.getPercent());
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(11, tags);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(12, image);
        }
        stmt.bindLong(13, entity.getHide() ? 1L: 0L);
 
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(14, background);
        }
        stmt.bindLong(15, entity.getBExt1() ? 1L: 0L);
        stmt.bindLong(16, entity.getBExt2() ? 1L: 0L);
 
        Long lExt1 = entity.getLExt1();
        if (lExt1 != null) {
            stmt.bindLong(17, lExt1);
        }
 
        Long lExt2 = entity.getLExt2();
        if (lExt2 != null) {
            stmt.bindLong(18, lExt2);
        }
 
        String sExt1 = entity.getSExt1();
        if (sExt1 != null) {
            stmt.bindString(19, sExt1);
        }
 
        String sExt2 = entity.getSExt2();
        if (sExt2 != null) {
            stmt.bindString(20, sExt2);
        }
 
        String sExt3 = entity.getSExt3();
        if (sExt3 != null) {
            stmt.bindString(21, sExt3);
        }
 
        String sExt4 = entity.getSExt4();
        if (sExt4 != null) {
            stmt.bindString(22, sExt4);
        }
        // iExt1 and iExt2 close the list at indexes 23 and 24, the same as in the other
        // bindValues.
        stmt.bindLong(23, entity.getIExt1());
        stmt.bindLong(24, entity.getIExt2());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's _id sits, and the other columns follow
        // in Properties order. A NULL id reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Dream readEntity(Cursor cursor, int offset) {
        // Arguments follow the Dream constructor's parameter order, which is also the column
        // order. Nullable columns are checked with isNull so they return null, while primitive
        // columns are read directly.
        Dream entity = new Dream( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.getInt(offset + 4), // sortIndex
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updateTime
            cursor.getShort(offset + 7) != 0, // finish
            cursor.getShort(offset + 8) != 0, // lock
            cursor.getInt(offset + 9), // percent
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tags
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // image
            cursor.getShort(offset + 12) != 0, // hide
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // background
            cursor.getShort(offset + 14) != 0, // bExt1
            cursor.getShort(offset + 15) != 0, // bExt2
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // lExt1
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // lExt2
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sExt1
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sExt2
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // sExt3
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // sExt4
            cursor.getInt(offset + 22), // iExt1
            cursor.getInt(offset + 23) // iExt2
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Dream entity, int offset) {
        // Refills an existing entity from the row. It sets every field, in the same order and with
        // the same null rules as the constructor path, so no old value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortIndex(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFinish(cursor.getShort(offset + 7) != 0);
        entity.setLock(cursor.getShort(offset + 8) != 0);
        entity.setPercent(cursor.getInt(offset + 9));
        entity.setTags(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHide(cursor.getShort(offset + 12) != 0);
        entity.setBackground(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBExt1(cursor.getShort(offset + 14) != 0);
        entity.setBExt2(cursor.getShort(offset + 15) != 0);
        entity.setLExt1(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setLExt2(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setSExt1(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSExt2(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSExt3(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSExt4(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIExt1(cursor.getInt(offset + 22));
        entity.setIExt2(cursor.getInt(offset + 23));
    }

    @Override
    public final Long updateKeyAfterInsert(Dream entity, long rowId) {
        // rowId is the id SQLite gave the new row. Writing it into the entity lets later update or
        // delete calls find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Dream entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Dream entity) {
        // Needs a non-null entity, unlike getKey. It reports a key only when id is set.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to existing DREAM rows through update calls.
        return true;
    }

}
