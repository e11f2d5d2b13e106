/*
 * Maps Step entities to rows of the STEP SQLite table for the greenDAO framework, which calls
 * these overrides when it inserts, updates, loads and keys entities. The Properties ordinals, the
 * column list in createTable, the 1-based bind indexes and the 0-based cursor offsets all follow
 * one fixed order of 21 columns, so a column must be added or moved in every one of these places
 * at once. Nullable wrapper fields map to nullable columns and are skipped when null. Primitive
 * int and boolean fields map to NOT NULL columns and are always written, with booleans stored as 1
 * or 0.
 */
package nian.so.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import nian.so.model.Step;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEP".
 */
public class StepDao extends AbstractDao<Step, Long> {

    /**
     * Table name kept as a constant and also written, quoted, inside the SQL of createTable and
     * dropTable, so a rename has to change all three.
     */
    public static final String TABLENAME = "STEP";

    /**
     * Properties of entity Step.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position: readEntity reads it at cursor offset plus
         * this ordinal, and bindValues binds it at ordinal plus one. Id is the only property
         * flagged as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DreamId = new Property(1, Long.class, "dreamId", false, "DREAM_ID");
        public final static Property Images = new Property(2, String.class, "images", false, "IMAGES");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property CreateAt = new Property(4, Long.class, "createAt", false, "CREATE_AT");
        public final static Property UpdateAt = new Property(5, Long.class, "updateAt", false, "UPDATE_AT");
        /**
         * AtTop, Type, IExt1 and IExt2 are primitive int, and Hide, TooBig, BExt1 and BExt2 are
         * primitive boolean; these eight map to the NOT NULL columns of createTable.
         */
        public final static Property AtTop = new Property(6, int.class, "atTop", false, "AT_TOP");
        public final static Property Hide = new Property(7, boolean.class, "hide", false, "HIDE");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property TooBig = new Property(9, boolean.class, "tooBig", false, "TOO_BIG");
        public final static Property CommentCount = new Property(10, Long.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property BExt1 = new Property(11, boolean.class, "bExt1", false, "B_EXT1");
        public final static Property BExt2 = new Property(12, boolean.class, "bExt2", false, "B_EXT2");
        public final static Property LExt1 = new Property(13, Long.class, "lExt1", false, "L_EXT1");
        public final static Property LExt2 = new Property(14, Long.class, "lExt2", false, "L_EXT2");
        public final static Property SExt1 = new Property(15, String.class, "sExt1", false, "S_EXT1");
        public final static Property SExt2 = new Property(16, String.class, "sExt2", false, "S_EXT2");
        public final static Property SExt3 = new Property(17, String.class, "sExt3", false, "S_EXT3");
        public final static Property SExt4 = new Property(18, String.class, "sExt4", false, "S_EXT4");
        public final static Property IExt1 = new Property(19, int.class, "iExt1", false, "I_EXT1");
        public final static Property IExt2 = new Property(20, int.class, "iExt2", false, "I_EXT2");
    }


    public StepDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes a session to the base DAO in addition to the configuration; the single-argument
     * constructor above passes only the configuration.
     */
    public StepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY lets SQLite pick the row id when the id is left
        // NULL on insert; that id comes back through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DREAM_ID\" INTEGER," + // 1: dreamId
                "\"IMAGES\" TEXT," + // 2: images
                "\"CONTENT\" TEXT," + // 3: content
                "\"CREATE_AT\" INTEGER," + // 4: createAt
                "\"UPDATE_AT\" INTEGER," + // 5: updateAt
                "\"AT_TOP\" INTEGER NOT NULL ," + // 6: atTop
                "\"HIDE\" INTEGER NOT NULL ," + // 7: hide
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"TOO_BIG\" INTEGER NOT NULL ," + // 9: tooBig
                "\"COMMENT_COUNT\" INTEGER," + // 10: commentCount
                "\"B_EXT1\" INTEGER NOT NULL ," + // 11: bExt1
                "\"B_EXT2\" INTEGER NOT NULL ," + // 12: bExt2
                "\"L_EXT1\" INTEGER," + // 13: lExt1
                "\"L_EXT2\" INTEGER," + // 14: lExt2
                "\"S_EXT1\" TEXT," + // 15: sExt1
                "\"S_EXT2\" TEXT," + // 16: sExt2
                "\"S_EXT3\" TEXT," + // 17: sExt3
                "\"S_EXT4\" TEXT," + // 18: sExt4
                "\"I_EXT1\" INTEGER NOT NULL ," + // 19: iExt1
                "\"I_EXT2\" INTEGER NOT NULL );"); // 20: iExt2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Each value goes to index ordinal plus
     * one, because statement parameters are numbered from 1 while Properties ordinals start at 0.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Step entity) {
        // Statements can be reused across entities, and SQLite keeps bindings until they are
        // cleared. Clearing first makes every null field skipped below end up as NULL instead of
        // the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so on insert SQLite assigns a new row id to the _id column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dreamId = entity.getDreamId();
        if (dreamId != null) {
            stmt.bindLong(2, dreamId);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(3, images);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(5, createAt);
        }
 
        Long updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(6, updateAt);
        }
        // atTop and type are primitive ints and are bound unconditionally, which satisfies the NOT
        // NULL on AT_TOP and TYPE.
        stmt.bindLong(7, entity.getAtTop());
        // Booleans are stored as 1 or 0 in INTEGER columns; for example, hide true binds 1 at
        // index 8.
        stmt.bindLong(8, entity.getHide() ? 1L: 0L);
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getTooBig() ? 1L: 0L);
 
        // commentCount is a wrapper, so a null count is stored as NULL rather than 0, and
        // readEntity gives null back for it.
        Long commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindLong(11, commentCount);
        }
        stmt.bindLong(12, entity.getBExt1() ? 1L: 0L);
        stmt.bindLong(13, entity.getBExt2() ? 1L: 0L);
 
        Long lExt1 = entity.getLExt1();
        if (lExt1 != null) {
            stmt.bindLong(14, lExt1);
        }
 
        Long lExt2 = entity.getLExt2();
        if (lExt2 != null) {
            stmt.bindLong(15, lExt2);
        }
 
        String sExt1 = entity.getSExt1();
        if (sExt1 != null) {
            stmt.bindString(16, sExt1);
        }
 
        String sExt2 = entity.getSExt2();
        if (sExt2 != null) {
            stmt.bindString(17, sExt2);
        }
 
        String sExt3 = entity.getSExt3();
        if (sExt3 != null) {
            stmt.bindString(18, sExt3);
        }
 
        String sExt4 = entity.getSExt4();
        if (sExt4 != null) {
            stmt.bindString(19, sExt4);
        }
        // iExt1 and iExt2 are primitive and always bound, matching their NOT NULL columns; a zero
        // is stored as 0, never as NULL.
        stmt.bindLong(20, entity.getIExt1());
        stmt.bindLong(21, entity.getIExt2());
    }

    /**
     * Binds the same values in the same order as the DatabaseStatement overload, but for a raw
     * Android SQLiteStatement. Any change to one overload must be made to the other to keep the
     * column order identical.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Step entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dreamId = entity.getDreamId();
        if (dreamId != null) {
            stmt.bindLong(2, dreamId);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(3, images);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(5, createAt);
        }
 
        Long updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(6, updateAt);
        }
        stmt.bindLong(7, entity.getAtTop());
        stmt.bindLong(8, entity.getHide() ? 1L: 0L);
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getTooBig() ? 1L: 0L);
 
        Long commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindLong(11, commentCount);
        }
        stmt.bindLong(12, entity.getBExt1() ? 1L: 0L);
        stmt.bindLong(13, entity.getBExt2() ? 1L: 0L);
 
        Long lExt1 = entity.getLExt1();
        if (lExt1 != null) {
            stmt.bindLong(14, lExt1);
        }
 
        Long lExt2 = entity.getLExt2();
        if (lExt2 != null) {
            stmt.bindLong(15, lExt2);
        }
 
        String sExt1 = entity.getSExt1();
        if (sExt1 != null) {
            stmt.bindString(16, sExt1);
        }
 
        String sExt2 = entity.getSExt2();
        if (sExt2 != null) {
            stmt.bindString(17, sExt2);
        }
 
        String sExt3 = entity.getSExt3();
        if (sExt3 != null) {
            stmt.bindString(18, sExt3);
        }
 
        String sExt4 = entity.getSExt4();
        if (sExt4 != null) {
            stmt.bindString(19, sExt4);
        }
        stmt.bindLong(20, entity.getIExt1());
        stmt.bindLong(21, entity.getIExt2());
    }

    /**
     * Reads only the primary key, which sits in the first of this entity's columns, and returns
     * null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Step readEntity(Cursor cursor, int offset) {
        // Builds a new Step from the 21 columns starting at offset, so a cursor holding other
        // columns before these can still be read. For example, with offset 3 the content column is
        // read from cursor column 6. Nullable columns are checked with isNull so they map to null
        // rather than to 0.
        Step entity = new Step( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dreamId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // images
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // createAt
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updateAt
            cursor.getInt(offset + 6), // atTop
            cursor.getShort(offset + 7) != 0, // hide
            cursor.getInt(offset + 8), // type
            cursor.getShort(offset + 9) != 0, // tooBig
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // commentCount
            cursor.getShort(offset + 11) != 0, // bExt1
            cursor.getShort(offset + 12) != 0, // bExt2
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // lExt1
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // lExt2
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sExt1
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sExt2
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sExt3
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sExt4
            cursor.getInt(offset + 19), // iExt1
            cursor.getInt(offset + 20) // iExt2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Step entity, int offset) {
        // Refills an existing entity in place using the same column layout as the
        // constructor-based readEntity, so the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDreamId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setImages(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateAt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdateAt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setAtTop(cursor.getInt(offset + 6));
        // Any nonzero value reads back as true and 0 as false, mirroring the 1 or 0 written by
        // bindValues.
        entity.setHide(cursor.getShort(offset + 7) != 0);
        entity.setType(cursor.getInt(offset + 8));
        entity.setTooBig(cursor.getShort(offset + 9) != 0);
        entity.setCommentCount(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setBExt1(cursor.getShort(offset + 11) != 0);
        entity.setBExt2(cursor.getShort(offset + 12) != 0);
        entity.setLExt1(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setLExt2(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setSExt1(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSExt2(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSExt3(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSExt4(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIExt1(cursor.getInt(offset + 19));
        entity.setIExt2(cursor.getInt(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Step entity, long rowId) {
        // Receives the row id SQLite returned for the insert. For example, inserting a step with a
        // null id that SQLite stores as row 7 sets the entity's id to 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Step entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Step entity) {
        // Unlike getKey, this dereferences the entity, so it must not be given null. An entity
        // whose id is still null, as before its first insert, counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
