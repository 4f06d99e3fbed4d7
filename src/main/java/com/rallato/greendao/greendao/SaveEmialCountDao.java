/*
 * Maps SaveEmialCount entities to a table whose only column is an integer primary key, so
 * greenDAO's AbstractDao can insert, load and update them. createTable and dropTable manage the
 * schema. bindValues writes the id into statement parameter 1, and readKey and readEntity read it
 * back from cursor column offset+0. updateKeyAfterInsert copies the row id that SQLite assigned
 * back onto the entity. The Properties ordinal, the bind index and the cursor offset all name the
 * same single column, so they must change together if columns are added.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.email.SaveEmialCount;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for SaveEmialCount, keyed by the Long id.
 */
public class SaveEmialCountDao extends AbstractDao<SaveEmialCount, Long> {

    public static final String TABLENAME = "SAVE_EMIAL_COUNT";

    /**
     * Properties of entity SaveEmialCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 must match cursor column offset+0 and bind parameter 1. The true flag marks
         * the primary key, and "_id" is the column name used in the SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public SaveEmialCountDao(DaoConfig config) {
        super(config);
    }

    public SaveEmialCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SAVE_EMIAL_COUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAVE_EMIAL_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SaveEmialCount entity) {
        // Statements are reused across entities, so clearing first stops a previous entity's id
        // from staying bound when this one has none. An unbound parameter is NULL, and a NULL
        // INTEGER PRIMARY KEY makes SQLite choose the next row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SaveEmialCount entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SaveEmialCount readEntity(Cursor cursor, int offset) {
        SaveEmialCount entity = new SaveEmialCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SaveEmialCount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Long updateKeyAfterInsert(SaveEmialCount entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SaveEmialCount entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SaveEmialCount entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
