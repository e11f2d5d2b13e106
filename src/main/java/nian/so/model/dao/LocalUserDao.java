/*
 * Maps LocalUser objects to rows of the LOCAL_USER SQLite table for greenDAO's AbstractDao, which
 * calls these hooks. createTable and dropTable set up the schema. bindValues writes an entity's
 * fields into an insert or update statement by bind index, and readKey and readEntity read them
 * back from a cursor starting at a column offset. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity, and getKey and hasKey tell the base class whether an entity has a
 * key yet. Property ordinals, bind indexes, cursor offsets and the CREATE TABLE column order must
 * all stay aligned.
 */
package nian.so.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import nian.so.model.LocalUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_USER", in the form of StepDao.
 */
public class LocalUserDao extends AbstractDao<LocalUser, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out instead of using the constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "LOCAL_USER";

    /**
     * Properties of entity LocalUser; each ordinal is the column's position, its bind index the
     * ordinal plus one.
     */
    public static class Properties {
        /**
         * Id is the primary key (the true flag) and is stored in column _id. It is a nullable
         * Long, so an entity that was never saved has no key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        /**
         * CreateAt is a primitive long to match the NOT NULL column, so it is bound and read
         * without any null check.
         */
        public final static Property CreateAt = new Property(3, long.class, "createAt", false, "CREATE_AT");
    }


    public LocalUserDao(DaoConfig config) {
        super(config);
    }

    public LocalUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias. An insert that
        // leaves index 1 unbound gets the next row id, and updateKeyAfterInsert then stores that
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMAGE\" TEXT," + // 2: image
                "\"CREATE_AT\" INTEGER NOT NULL );"); // 3: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_USER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LocalUser entity) {
        // Null fields are skipped rather than bound. Clearing first means a skipped index binds
        // SQL NULL instead of keeping the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        stmt.bindLong(4, entity.getCreateAt());
    }

    /**
     * This does the same binding for the raw Android statement type, so any change to one overload
     * must be repeated in the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, LocalUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        stmt.bindLong(4, entity.getCreateAt());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key sits at offset
        // + 0. A NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalUser readEntity(Cursor cursor, int offset) {
        // Columns are read in Properties ordinal order. NULL text columns become null, while
        // createAt is read directly because its column is NOT NULL.
        LocalUser entity = new LocalUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.getLong(offset + 3) // createAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalUser entity, int offset) {
        // This refills an existing entity in place, using the same column order as the constructor
        // read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateAt(cursor.getLong(offset + 3));
    }

    @Override
    public final Long updateKeyAfterInsert(LocalUser entity, long rowId) {
        // rowId is the id SQLite assigned on insert, and it equals _id because _id is the rowid
        // alias. Storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalUser entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalUser entity) {
        // A null id marks an entity that has not yet been given a row.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this entity by key.
        return true;
    }

}
