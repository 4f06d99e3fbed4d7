/*
 * Maps EmailAccountBean objects to rows of a three-column SQLite table through greenDAO's
 * AbstractDao, which calls these methods while inserting, updating and loading. createTable and
 * dropTable manage the schema. bindValues copies an entity into a prepared statement, and readKey
 * and readEntity turn a cursor row back into a key or an entity. All of them share one column
 * order: Properties ordinals, the CREATE TABLE list and cursor offsets count 0 to 2, while bind
 * positions run 1 to 3 because SQLite parameters start at 1.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.email.EmailAccountBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for EmailAccountBean, keyed by the Long id.
 */
public class EmailAccountBeanDao extends AbstractDao<EmailAccountBean, Long> {

    public static final String TABLENAME = "EMAIL_ACCOUNT_BEAN";

    /**
     * Properties of entity EmailAccountBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal must match this column's place in createTable and its cursor offset in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property MailId = new Property(2, String.class, "mailId", false, "MAIL_ID");
    }


    public EmailAccountBeanDao(DaoConfig config) {
        super(config);
    }

    public EmailAccountBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_ACCOUNT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT ," + // 1: identifier
                "\"MAIL_ID\" TEXT );"); // 2: mailId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the drop succeeds even when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_ACCOUNT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailAccountBean entity) {
        // The statement is reused, and null fields below are skipped rather than bound. Without
        // this clear, a skipped position would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so on insert SQLite picks a new rowid for the
        // INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            stmt.bindString(3, mailId);
        }
    }

    /**
     * Binds the same positions as the DatabaseStatement overload, but on a raw Android statement;
     * the two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailAccountBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            stmt.bindString(3, mailId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so rows that carry other
        // columns first can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EmailAccountBean readEntity(Cursor cursor, int offset) {
        EmailAccountBean entity = new EmailAccountBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // mailId
        );
        return entity;
    }

    /**
     * Overwrites all three fields of an existing instance, using the same offsets as the
     * allocating readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, EmailAccountBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMailId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(EmailAccountBean entity, long rowId) {
        // rowId is the rowid returned by the insert. Because _id is INTEGER PRIMARY KEY, the rowid
        // and the id column are the same value, so an insert returning 7 leaves the entity with id
        // 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmailAccountBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmailAccountBean entity) {
        // True once the entity has an id, whether set by the caller, read from a row or written
        // back after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
