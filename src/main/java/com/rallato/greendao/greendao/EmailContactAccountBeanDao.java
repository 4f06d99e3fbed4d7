/*
 * Persists EmailContactAccountBean objects in a three-column SQLite table by implementing
 * greenDAO's AbstractDao hooks. createTable and dropTable handle the schema. The two bindValues
 * overloads write id, identifier and mailId to statement positions 1 to 3. readKey and the two
 * readEntity forms read the same fields back from cursor columns offset+0 to offset+2.
 * updateKeyAfterInsert closes the loop by storing the rowid that SQLite assigned on insert.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.email.EmailContactAccountBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for EmailContactAccountBean, keyed by the Long id.
 */
public class EmailContactAccountBeanDao extends AbstractDao<EmailContactAccountBean, Long> {

    public static final String TABLENAME = "EMAIL_CONTACT_ACCOUNT_BEAN";

    /**
     * Properties of entity EmailContactAccountBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark this as the key column. Each ordinal must equal
         * the column's position in createTable and its cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property MailId = new Property(2, String.class, "mailId", false, "MAIL_ID");
    }


    public EmailContactAccountBeanDao(DaoConfig config) {
        super(config);
    }

    public EmailContactAccountBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so a repeated call on an existing table neither
        // errors nor alters it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_CONTACT_ACCOUNT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT ," + // 1: identifier
                "\"MAIL_ID\" TEXT );"); // 2: mailId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when asked; without it, dropping a missing table is an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_CONTACT_ACCOUNT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailContactAccountBean entity) {
        // Clearing first turns every field skipped below into NULL, instead of leaving a value
        // from an earlier use of the same statement.
        stmt.clearBindings();
 
        // When id is null nothing is bound at position 1, and SQLite assigns the next rowid on
        // insert.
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
     * Mirrors the DatabaseStatement overload exactly for the Android SQLiteStatement type, so a
     * column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailContactAccountBean entity) {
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
        // Reads only the key column; offset lets this entity's columns start anywhere in a wider
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EmailContactAccountBean readEntity(Cursor cursor, int offset) {
        EmailContactAccountBean entity = new EmailContactAccountBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // mailId
        );
        return entity;
    }

    /**
     * Refills the given instance with the same column offsets and null handling as the allocating
     * readEntity, replacing its id too.
     */
    @Override
    public void readEntity(Cursor cursor, EmailContactAccountBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMailId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(EmailContactAccountBean entity, long rowId) {
        // The rowid from the insert equals the _id value, since an INTEGER PRIMARY KEY column
        // aliases the rowid. An insert returning 12 therefore sets id to 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmailContactAccountBean entity) {
        // Null input returns a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmailContactAccountBean entity) {
        // Reports whether an id is present, which becomes true after updateKeyAfterInsert stores
        // the rowid.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
