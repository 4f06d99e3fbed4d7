/*
 * Maps EmailDetailTidyBean to a SQLite table whose only column is the _id key, through greenDAO's
 * AbstractDao. The entity's persisted state is just its Long id. bindValues writes the id at
 * statement position 1, readKey and both readEntity forms read it from cursor column offset+0, and
 * updateKeyAfterInsert copies the rowid back after an insert.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.email.EmailDetailTidyBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for EmailDetailTidyBean, keyed by the Long id.
 */
public class EmailDetailTidyBeanDao extends AbstractDao<EmailDetailTidyBean, Long> {

    public static final String TABLENAME = "EMAIL_DETAIL_TIDY_BEAN";

    /**
     * Properties of entity EmailDetailTidyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, Long type and the primary-key flag make this the key property mapped to
         * column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public EmailDetailTidyBeanDao(DaoConfig config) {
        super(config);
    }

    public EmailDetailTidyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Only when ifNotExists is true does an existing table leave this call harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With a single INTEGER PRIMARY KEY column, each row holds nothing but the rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_DETAIL_TIDY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_DETAIL_TIDY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailDetailTidyBean entity) {
        // Clearing means a null id leaves position 1 NULL rather than a value left over from the
        // statement's last use.
        stmt.clearBindings();
 
        // A null id lets SQLite pick the next rowid on insert; updateKeyAfterInsert then stores it
        // in the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailDetailTidyBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's only column, so this reads the same value that readEntity uses.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EmailDetailTidyBean readEntity(Cursor cursor, int offset) {
        EmailDetailTidyBean entity = new EmailDetailTidyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmailDetailTidyBean entity, int offset) {
        // Replaces the instance's id with the row's value, or with null if the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Long updateKeyAfterInsert(EmailDetailTidyBean entity, long rowId) {
        // Because _id aliases the rowid, an insert returning 5 sets the entity's id to 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmailDetailTidyBean entity) {
        // Null input gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmailDetailTidyBean entity) {
        // False for an entity not yet inserted whose id was never set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
