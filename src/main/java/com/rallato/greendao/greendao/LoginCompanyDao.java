/*
 * Maps LoginCompany objects to rows of a keyless LOGIN_COMPANY table with four nullable TEXT
 * columns, for greenDAO's AbstractDao. Because the key type is Void, readKey, getKey and
 * updateKeyAfterInsert all return null and hasKey is always false, so rows cannot be found or
 * tracked by key. Rows are instead fetched by _queryLoginUserInfo_OtherCompanys, which matches on
 * the IDENTIFIER column. That method builds its query once under a lock on the DAO and then runs a
 * per-thread copy with the caller's identifier bound.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.login.LoginCompany;
import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * greenDAO DAO for LoginCompany, which has no key.
 */
public class LoginCompanyDao extends AbstractDao<LoginCompany, Void> {

    public static final String TABLENAME = "LOGIN_COMPANY";

    /**
     * Properties of entity LoginCompany.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * No property is flagged as primary key, and createTable declares no key column, so SQLite
         * separates rows only by its hidden rowid.
         */
        public final static Property CompanyId = new Property(0, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property CompanyAbbreviation = new Property(2, String.class, "companyAbbreviation", false, "COMPANY_ABBREVIATION");
        public final static Property CompanyName = new Property(3, String.class, "companyName", false, "COMPANY_NAME");
    }

    /**
     * Starts null and is built on the first call to _queryLoginUserInfo_OtherCompanys, then reused
     * by every later call. It is read and assigned only while holding this DAO's monitor.
     */
    private Query<LoginCompany> loginUserInfo_OtherCompanysQuery;

    public LoginCompanyDao(DaoConfig config) {
        super(config);
    }

    public LoginCompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_COMPANY\" (" +
                "\"COMPANY_ID\" TEXT ," + // 0: companyId
                "\"IDENTIFIER\" TEXT ," + // 1: identifier
                "\"COMPANY_ABBREVIATION\" TEXT ," + // 2: companyAbbreviation
                "\"COMPANY_NAME\" TEXT );"); // 3: companyName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_COMPANY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginCompany entity) {
        // Null fields are skipped, so clearing first turns them into NULL instead of values left
        // from the last entity bound.
        stmt.clearBindings();
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(1, companyId);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String companyAbbreviation = entity.getCompanyAbbreviation();
        if (companyAbbreviation != null) {
            stmt.bindString(3, companyAbbreviation);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both must
     * keep the same slots.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginCompany entity) {
        stmt.clearBindings();
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(1, companyId);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String companyAbbreviation = entity.getCompanyAbbreviation();
        if (companyAbbreviation != null) {
            stmt.bindString(3, companyAbbreviation);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key is ever read from the cursor.
        return null;
    }

    @Override
    public LoginCompany readEntity(Cursor cursor, int offset) {
        LoginCompany entity = new LoginCompany( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // companyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyAbbreviation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // companyName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginCompany entity, int offset) {
        entity.setCompanyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyAbbreviation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /**
     * The rowId SQLite reports is discarded because no entity field receives it.
     */
    @Override
    protected final Void updateKeyAfterInsert(LoginCompany entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(LoginCompany entity) {
        return null;
    }

    @Override
    public boolean hasKey(LoginCompany entity) {
        // Always false, so a base-class save of a LoginCompany takes the insert path rather than
        // the update path.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "otherCompanys" to-many relationship of LoginUserInfo. */
    public List<LoginCompany> _queryLoginUserInfo_OtherCompanys(String identifier) {
        // The lock keeps two threads from both seeing null and building the query twice.
        synchronized (this) {
            if (loginUserInfo_OtherCompanysQuery == null) {
                QueryBuilder<LoginCompany> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Identifier.eq(null));
                loginUserInfo_OtherCompanysQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 here
        // does not change the value another thread is running with.
        Query<LoginCompany> query = loginUserInfo_OtherCompanysQuery.forCurrentThread();
        query.setParameter(0, identifier);
        // Returns every row whose IDENTIFIER equals the argument, as a possibly empty list.
        return query.list();
    }

}
