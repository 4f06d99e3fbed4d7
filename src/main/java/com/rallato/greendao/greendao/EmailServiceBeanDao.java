/*
 * Maps EmailServiceBean objects to rows of the EMAIL_SERVICE_BEAN SQLite table and back, filling
 * in the hooks that greenDAO's AbstractDao calls for inserts, updates and loads. Properties, the
 * column list in createTable, the bind slots in bindValues and the cursor positions in the
 * readEntity pair all follow the same eleven-column order, and they must keep agreeing. The Long
 * id sits in an INTEGER PRIMARY KEY column, so an entity inserted with a null id gets SQLite's new
 * rowid, which updateKeyAfterInsert copies back into the object. Every other column is nullable
 * TEXT: a null field is stored as SQL NULL and read back as null.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.email.EmailServiceBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for EmailServiceBean, keyed by the Long id.
 */
public class EmailServiceBeanDao extends AbstractDao<EmailServiceBean, Long> {

    /**
     * Kept equal to the quoted table name in createTable and dropTable; renaming one without the
     * others points the DAO at a table that does not exist.
     */
    public static final String TABLENAME = "EMAIL_SERVICE_BEAN";

    /**
     * Properties of entity EmailServiceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor position relative to offset, and one less than its
         * bind slot in bindValues. The true flag marks Id as the primary key, stored in column
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MailId = new Property(1, String.class, "mailId", false, "MAIL_ID");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property ReadProtocol = new Property(3, String.class, "readProtocol", false, "READ_PROTOCOL");
        public final static Property ReadPort = new Property(4, String.class, "readPort", false, "READ_PORT");
        public final static Property ReadHost = new Property(5, String.class, "readHost", false, "READ_HOST");
        public final static Property ReadSsl = new Property(6, String.class, "readSsl", false, "READ_SSL");
        public final static Property SendProtocol = new Property(7, String.class, "sendProtocol", false, "SEND_PROTOCOL");
        public final static Property SendPort = new Property(8, String.class, "sendPort", false, "SEND_PORT");
        public final static Property SendHost = new Property(9, String.class, "sendHost", false, "SEND_HOST");
        public final static Property SendSsl = new Property(10, String.class, "sendSsl", false, "SEND_SSL");
    }


    public EmailServiceBeanDao(DaoConfig config) {
        super(config);
    }

    public EmailServiceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_SERVICE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAIL_ID\" TEXT ," + // 1: mailId
                "\"PASSWORD\" TEXT ," + // 2: password
                "\"READ_PROTOCOL\" TEXT ," + // 3: readProtocol
                "\"READ_PORT\" TEXT ," + // 4: readPort
                "\"READ_HOST\" TEXT ," + // 5: readHost
                "\"READ_SSL\" TEXT ," + // 6: readSsl
                "\"SEND_PROTOCOL\" TEXT ," + // 7: sendProtocol
                "\"SEND_PORT\" TEXT ," + // 8: sendPort
                "\"SEND_HOST\" TEXT ," + // 9: sendHost
                "\"SEND_SSL\" TEXT );"); // 10: sendSsl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_SERVICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailServiceBean entity) {
        // The statement can be reused across entities, and null fields below are skipped rather
        // than bound. Clearing resets every slot to NULL first, so if the previous entity bound
        // mailId "a" and this one has null, MAIL_ID gets NULL instead of the stale "a".
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL; because _id is an INTEGER PRIMARY KEY, SQLite then assigns
        // a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            stmt.bindString(2, mailId);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String readProtocol = entity.getReadProtocol();
        if (readProtocol != null) {
            stmt.bindString(4, readProtocol);
        }
 
        String readPort = entity.getReadPort();
        if (readPort != null) {
            stmt.bindString(5, readPort);
        }
 
        String readHost = entity.getReadHost();
        if (readHost != null) {
            stmt.bindString(6, readHost);
        }
 
        String readSsl = entity.getReadSsl();
        if (readSsl != null) {
            stmt.bindString(7, readSsl);
        }
 
        String sendProtocol = entity.getSendProtocol();
        if (sendProtocol != null) {
            stmt.bindString(8, sendProtocol);
        }
 
        String sendPort = entity.getSendPort();
        if (sendPort != null) {
            stmt.bindString(9, sendPort);
        }
 
        String sendHost = entity.getSendHost();
        if (sendHost != null) {
            stmt.bindString(10, sendHost);
        }
 
        String sendSsl = entity.getSendSsl();
        if (sendSsl != null) {
            stmt.bindString(11, sendSsl);
        }
    }

    /**
     * Binds the same values to the same slots as the DatabaseStatement overload, but for Android's
     * SQLiteStatement; a change to one overload must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailServiceBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            stmt.bindString(2, mailId);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String readProtocol = entity.getReadProtocol();
        if (readProtocol != null) {
            stmt.bindString(4, readProtocol);
        }
 
        String readPort = entity.getReadPort();
        if (readPort != null) {
            stmt.bindString(5, readPort);
        }
 
        String readHost = entity.getReadHost();
        if (readHost != null) {
            stmt.bindString(6, readHost);
        }
 
        String readSsl = entity.getReadSsl();
        if (readSsl != null) {
            stmt.bindString(7, readSsl);
        }
 
        String sendProtocol = entity.getSendProtocol();
        if (sendProtocol != null) {
            stmt.bindString(8, sendProtocol);
        }
 
        String sendPort = entity.getSendPort();
        if (sendPort != null) {
            stmt.bindString(9, sendPort);
        }
 
        String sendHost = entity.getSendHost();
        if (sendHost != null) {
            stmt.bindString(10, sendHost);
        }
 
        String sendSsl = entity.getSendSsl();
        if (sendSsl != null) {
            stmt.bindString(11, sendSsl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so it is nonzero when
        // other columns come first; _id is the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EmailServiceBean readEntity(Cursor cursor, int offset) {
        // getLong returns a primitive, so without the isNull test a NULL _id would come back as 0
        // rather than null. Arguments must stay in the constructor's parameter order, matching the
        // cursor positions.
        EmailServiceBean entity = new EmailServiceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mailId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // readProtocol
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // readPort
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // readHost
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // readSsl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sendProtocol
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sendPort
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sendHost
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // sendSsl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmailServiceBean entity, int offset) {
        // Overwrites every field of an existing object with the same column mapping as the
        // constructor path, so code holding this reference sees the reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMailId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReadProtocol(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadPort(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReadHost(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReadSsl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSendProtocol(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendPort(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSendHost(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSendSsl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(EmailServiceBean entity, long rowId) {
        // Example: an entity inserted with a null id gets rowid 12 from SQLite, its id becomes 12,
        // and 12 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmailServiceBean entity) {
        // Accepts null and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmailServiceBean entity) {
        // Needs a non-null entity. An object that was never inserted and has a null id reports no
        // key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities of this type have setters, and the base DAO writes into existing objects
        // through updateKeyAfterInsert and the in-place readEntity.
        return true;
    }

}
