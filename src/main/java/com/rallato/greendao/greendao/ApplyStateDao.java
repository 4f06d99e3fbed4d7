/*
 * Maps ApplyState objects to the one-column table APPLY_STATE for the greenDAO base class.
 * bindValues fills insert and update statements, and readKey and readEntity turn cursor rows back
 * into keys and objects. The static createTable and dropTable build or remove the table, and
 * MigrationHelper calls them by reflection.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.contact.ApplyState;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for ApplyState, keyed by the Long id.
 */
public class ApplyStateDao extends AbstractDao<ApplyState, Long> {

    /**
     * DaoConfig reads this name, which is how MigrationHelper finds the table.
     */
    public static final String TABLENAME = "APPLY_STATE";

    /**
     * Properties of entity ApplyState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is bound at statement index 1 and read at cursor offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public ApplyStateDao(DaoConfig config) {
        super(config);
    }

    public ApplyStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite row id, so a row inserted without an id gets a
        // new one.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLY_STATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLY_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ApplyState entity) {
        // The statement is reused, so clearing it first means a null id goes in as NULL instead of
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ApplyState entity) {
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
    public ApplyState readEntity(Cursor cursor, int offset) {
        ApplyState entity = new ApplyState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ApplyState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Long updateKeyAfterInsert(ApplyState entity, long rowId) {
        // Copies the row id SQLite picked back into the object: inserting with a null id that
        // becomes row 5 leaves getId() at 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ApplyState entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ApplyState entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
