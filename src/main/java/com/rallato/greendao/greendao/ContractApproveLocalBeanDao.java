/*
 * Maps ContractApproveLocalBean objects to the four-column CONTRACT_APPROVE_LOCAL_BEAN table for
 * greenDAO's AbstractDao, which calls these hooks when writing statements and reading cursors. The
 * key is the Long id stored in the _id INTEGER PRIMARY KEY column, so SQLite can assign it on
 * insert, and updateKeyAfterInsert copies the assigned row id back into the entity. Column order
 * is fixed as id, identifier, companyId, keyValue at positions 0 to 3, matching the Properties
 * ordinals, bind indices 1 to 4 and cursor offsets.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.ContractApprove.ContractApproveLocalBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for ContractApproveLocalBean, keyed by the Long id.
 */
public class ContractApproveLocalBeanDao extends AbstractDao<ContractApproveLocalBean, Long> {

    public static final String TABLENAME = "CONTRACT_APPROVE_LOCAL_BEAN";

    /**
     * Properties of entity ContractApproveLocalBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key; its column is named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property KeyValue = new Property(3, String.class, "keyValue", false, "KEY_VALUE");
    }


    public ContractApproveLocalBeanDao(DaoConfig config) {
        super(config);
    }

    public ContractApproveLocalBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that leaves it NULL gets
        // a fresh row id; the other three columns carry no constraints, so duplicate identifier or
        // companyId values are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTRACT_APPROVE_LOCAL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT ," + // 1: identifier
                "\"COMPANY_ID\" TEXT ," + // 2: companyId
                "\"KEY_VALUE\" TEXT );"); // 3: keyValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTRACT_APPROVE_LOCAL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContractApproveLocalBean entity) {
        // Clearing resets all four parameters to NULL first, so an entity with a null id keeps
        // parameter 1 NULL and SQLite picks the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String keyValue = entity.getKeyValue();
        if (keyValue != null) {
            stmt.bindString(4, keyValue);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both must
     * bind the same index for each field.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContractApproveLocalBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String keyValue = entity.getKeyValue();
        if (keyValue != null) {
            stmt.bindString(4, keyValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContractApproveLocalBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the column order id, identifier, companyId, keyValue;
        // each isNull check yields null for SQL NULL instead of 0 or an empty string.
        ContractApproveLocalBean entity = new ContractApproveLocalBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // keyValue
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContractApproveLocalBean entity, int offset) {
        // Refills an existing instance in place with the same column mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeyValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(ContractApproveLocalBean entity, long rowId) {
        // Example: inserting an entity with a null id into a table whose largest rowid is 6
        // normally returns rowId 7; the entity's id becomes 7 so later updates and deletes address
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContractApproveLocalBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContractApproveLocalBean entity) {
        // Requires a non-null entity; a null id means the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
