/*
 * Maps QAccount objects to rows of the QACCOUNT table through greenDAO's AbstractDao, keyed by the
 * account's identifier string rather than by SQLite's row id. Writes go through bindValues, which
 * puts each field at the bind index one above its Properties ordinal. Reads go through readKey and
 * the two readEntity methods, which take the same fields from cursor columns counted from a given
 * offset. Properties, createTable, bindValues and both readEntity methods share one column order,
 * so a field must be added, removed or moved in all of them together.
 */
package com.rallato.clientapp.qim.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.clientapp.qim.api.account.bean.QAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QACCOUNT" (entity QAccount).
 */
public class QAccountDao extends AbstractDao<QAccount, String> {

    public static final String TABLENAME = "QACCOUNT";

    /**
     * Column metadata for query building; each Property gives its ordinal, Java type, field name,
     * primary-key flag and column name.
     */
    public static class Properties {
        /**
         * The only primary-key column; its true flag makes the identifier the entity key returned
         * by getKey.
         */
        public final static Property Identifier = new Property(0, String.class, "identifier", true, "IDENTIFIER");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Signature = new Property(2, String.class, "signature", false, "SIGNATURE");
        public final static Property TimUserSign = new Property(3, String.class, "timUserSign", false, "TIM_USER_SIGN");
        public final static Property CompanyId = new Property(4, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyName = new Property(5, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
        /**
         * A primitive int, so its column is NOT NULL and bindValues always binds it, 0 included.
         */
        public final static Property AccountBusiType = new Property(7, int.class, "accountBusiType", false, "ACCOUNT_BUSI_TYPE");
    }

    public QAccountDao(DaoConfig config) {
        super(config);
    }

    public QAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"QACCOUNT\" (" +
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL," +
                "\"TOKEN\" TEXT," +
                "\"SIGNATURE\" TEXT," +
                "\"TIM_USER_SIGN\" TEXT," +
                "\"COMPANY_ID\" TEXT," +
                "\"COMPANY_NAME\" TEXT," +
                "\"ACTIVE\" INTEGER," +
                "\"ACCOUNT_BUSI_TYPE\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QAccount entity) {
        // A compiled statement may be reused for later rows, so old bindings are cleared first; a
        // null field is then simply not bound and its column gets NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            // Bind indices are 1-based and equal the Properties ordinal plus one: Identifier,
            // ordinal 0, goes to index 1, Token, ordinal 1, goes to index 2, and so on up to index
            // 8.
            stmt.bindString(1, identifier);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(3, signature);
        }
        String timUserSign = entity.getTimUserSign();
        if (timUserSign != null) {
            stmt.bindString(4, timUserSign);
        }
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(5, companyId);
        }
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(6, companyName);
        }
        Boolean active = entity.getActive();
        if (active != null) {
            // true is written as 1 and false as 0, and a null active leaves the column NULL;
            // readEntity turns any non-zero value back into true.
            stmt.bindLong(7, active ? 1L : 0L);
        }
        stmt.bindLong(8, entity.getAccountBusiType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QAccount entity) {
        stmt.clearBindings();
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(3, signature);
        }
        String timUserSign = entity.getTimUserSign();
        if (timUserSign != null) {
            stmt.bindString(4, timUserSign);
        }
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(5, companyId);
        }
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(6, companyName);
        }
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(7, active ? 1L : 0L);
        }
        stmt.bindLong(8, entity.getAccountBusiType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the identifier in the first column of this entity's block; a NULL there gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public QAccount readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the entity can be read
        // from a wider result; with offset 3 the identifier comes from column 3 and
        // accountBusiType from column 10.
        return new QAccount(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // identifier
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // signature
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timUserSign
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // companyId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // companyName
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // active
            cursor.getInt(offset + 7) // accountBusiType
        );
    }

    @Override
    public void readEntity(Cursor cursor, QAccount entity, int offset) {
        // Fills an existing object with the same column mapping as the constructor form, so both
        // readEntity methods must be changed together.
        entity.setIdentifier(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSignature(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimUserSign(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompanyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAccountBusiType(cursor.getInt(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(QAccount entity, long rowId) {
        // The key is the identifier already set on the entity, so the SQLite row id of the insert
        // is ignored.
        return entity.getIdentifier();
    }

    @Override
    public String getKey(QAccount entity) {
        return entity != null ? entity.getIdentifier() : null;
    }

    @Override
    public boolean hasKey(QAccount entity) {
        // A null identifier means the entity has no key; the entity itself must not be null here,
        // unlike in getKey.
        return entity.getIdentifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
