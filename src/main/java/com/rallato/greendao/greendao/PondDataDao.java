/*
 * Maps PondData objects to rows of the POND_DATA table through greenDAO's AbstractDao, which calls
 * these hooks when it saves, loads or keys an entity. Property indices, bind positions (index plus
 * one) and cursor offsets (offset plus index) all follow the order id, typeId, data, so that order
 * must stay the same everywhere. The Long id is the row key: a null id is left unbound on insert
 * so SQLite picks one, and updateKeyAfterInsert then copies it back into the entity.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.common.PondData;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for PondData, keyed by the Long id.
 */
public class PondDataDao extends AbstractDao<PondData, Long> {

    public static final String TABLENAME = "POND_DATA";

    /**
     * Properties of entity PondData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 maps the id field to the "_id" column, and the true flag marks it as the primary
         * key that getKey and readKey return.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeId = new Property(1, String.class, "typeId", false, "TYPE_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }


    public PondDataDao(DaoConfig config) {
        super(config);
    }

    public PondDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id stops SQLite from handing out the id of a deleted row again, unlike
        // the plain INTEGER PRIMARY KEY of ROLE_VO.
        db.execSQL("CREATE TABLE " + constraint + "\"POND_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE_ID\" TEXT ," + // 1: typeId
                "\"DATA\" TEXT );"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POND_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PondData entity) {
        // greenDAO reuses this statement. A null field is skipped below, so without this clear it
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(2, typeId);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PondData entity) {
        // Binds the same way as the overload above, for the platform SQLiteStatement; when a
        // column is added, both overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(2, typeId);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. The offset skips columns that come
        // before it in a joined cursor, and a NULL id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PondData readEntity(Cursor cursor, int offset) {
        PondData entity = new PondData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PondData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(PondData entity, long rowId) {
        // rowId is the stored row's id, either the one bound or the one SQLite chose; for example,
        // a first insert into an empty table gives 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PondData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PondData entity) {
        // The entity must not be null here, unlike getKey above, which returns null for a null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
