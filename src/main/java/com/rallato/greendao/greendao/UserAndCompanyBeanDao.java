/*
 * Stores UserAndCompanyBean entities through greenDAO in a table that has only an integer primary
 * key. The schema helpers build their SQL from the quoted table name. The bind methods write the
 * id as statement parameter 1, and the read methods take it from cursor column offset+0. There are
 * two bindValues overloads, one for greenDAO's DatabaseStatement and one for Android's
 * SQLiteStatement, and both must bind the same values in the same order.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.UserAndCompanyBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for UserAndCompanyBean, keyed by the Long id.
 */
public class UserAndCompanyBeanDao extends AbstractDao<UserAndCompanyBean, Long> {

    public static final String TABLENAME = "USER_AND_COMPANY_BEAN";

    /**
     * Properties of entity UserAndCompanyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public UserAndCompanyBeanDao(DaoConfig config) {
        super(config);
    }

    public UserAndCompanyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_AND_COMPANY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this is DROP TABLE IF EXISTS "USER_AND_COMPANY_BEAN", which succeeds
        // when the table is absent. With false, a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_AND_COMPANY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAndCompanyBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAndCompanyBean entity) {
        // Clearing comes first so that a null id leaves parameter 1 NULL rather than holding the
        // last entity's id, and SQLite then assigns a row id.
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
    public UserAndCompanyBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row. isNull is checked before getLong, so a NULL _id gives
        // a null id.
        UserAndCompanyBean entity = new UserAndCompanyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAndCompanyBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserAndCompanyBean entity, long rowId) {
        // rowId is the value SQLite assigned on insert; it is stored on the entity and also
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAndCompanyBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAndCompanyBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
