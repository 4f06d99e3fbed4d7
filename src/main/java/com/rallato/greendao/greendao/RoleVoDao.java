/*
 * Maps RoleVo objects to the ROLE_VO table (an integer _id and a text IDENTIFIER) through
 * greenDAO's AbstractDao, and adds two lookups that list roles by IDENTIFIER. Each lookup builds
 * its query once, on first use, while holding the DAO's lock. After that, every calling thread
 * gets its own copy and binds the identifier to that copy before listing. Property indices, bind
 * positions and cursor offsets follow the order id, identifier.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.login.RoleVo;
import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * greenDAO DAO for RoleVo, keyed by the Long id.
 */
public class RoleVoDao extends AbstractDao<RoleVo, Long> {

    public static final String TABLENAME = "ROLE_VO";

    /**
     * Properties of entity RoleVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
    }

    /**
     * Null until the matching lookup below first runs; after that the built query is kept and
     * reused.
     */
    private Query<RoleVo> loginUserModel_RolesQuery;
    private Query<RoleVo> loginUserInfo_RolesQuery;

    public RoleVoDao(DaoConfig config) {
        super(config);
    }

    public RoleVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the SQLite rowid,
        // and the id of a deleted highest row can be given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ROLE_VO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT );"); // 1: identifier
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROLE_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoleVo entity) {
        // This statement is reused, so the clear stops a null field from keeping the previous
        // entity's binding. An unbound id then lets SQLite choose one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoleVo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id comes back as null, not 0; the offset skips any columns before this entity in
        // a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RoleVo readEntity(Cursor cursor, int offset) {
        RoleVo entity = new RoleVo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // identifier
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoleVo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(RoleVo entity, long rowId) {
        // Copies the row id into the entity so later updates and deletes target the same row;
        // inserting with a null id into a table whose largest _id is 7 typically yields 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoleVo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoleVo entity) {
        // The entity must not be null; an entity with a null id is treated as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "roles" to-many relationship of LoginUserModel. */
    public List<RoleVo> _queryLoginUserModel_Roles(String identifier) {
        // The lock makes sure two threads calling at the same time build only one query; the
        // cached query is never changed after it is built.
        synchronized (this) {
            if (loginUserModel_RolesQuery == null) {
                QueryBuilder<RoleVo> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder; each call sets the real identifier as
                // parameter 0.
                queryBuilder.where(Properties.Identifier.eq(null));
                loginUserModel_RolesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the parameter here
        // cannot change the value another thread is about to list with.
        Query<RoleVo> query = loginUserModel_RolesQuery.forCurrentThread();
        query.setParameter(0, identifier);
        return query.list();
    }

    /** Internal query to resolve the "roles" to-many relationship of LoginUserInfo. */
    public List<RoleVo> _queryLoginUserInfo_Roles(String identifier) {
        // Follows the same pattern as the method above but caches its own query. Both filter on
        // the same IDENTIFIER column, so they return the same rows for the same argument.
        synchronized (this) {
            if (loginUserInfo_RolesQuery == null) {
                QueryBuilder<RoleVo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Identifier.eq(null));
                loginUserInfo_RolesQuery = queryBuilder.build();
            }
        }
        Query<RoleVo> query = loginUserInfo_RolesQuery.forCurrentThread();
        query.setParameter(0, identifier);
        return query.list();
    }

}
