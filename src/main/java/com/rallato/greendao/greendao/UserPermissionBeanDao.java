/*
 * Maps UserPermissionBean objects to rows of the USER_PERMISSION_BEAN SQLite table for greenDAO's
 * AbstractDao, keyed by the text identifier. Writes go through bindValues, which clears the
 * statement and binds the five columns in property order. Each List<String> becomes one TEXT value
 * through its own StringConverter, and superAdmin becomes 1 or 0. Reads go through readKey and the
 * two readEntity forms, which take columns starting at a cursor offset and run the converters
 * backwards, turning SQL NULL into a null list. Properties, createTable, the bind indices and the
 * cursor offsets share one column order, so a change must be made in all four together.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.greendao.StringConverter;
import com.rallato.greendao.login.UserPermissionBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserPermissionBeanDao extends AbstractDao<UserPermissionBean, String> {

    public static final String TABLENAME = "USER_PERMISSION_BEAN";

    /**
     * Properties of entity UserPermissionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. Ordinal n is read from cursor column offset + n and bound as parameter n + 1, so
         * identifier is parameter 1 and cursor column offset + 0.
         */
        public final static Property Identifier = new Property(0, String.class, "identifier", true, "IDENTIFIER");
        public final static Property ApplicationJsons = new Property(1, String.class, "applicationJsons", false, "APPLICATION_JSONS");
        public final static Property FunctionJsons = new Property(2, String.class, "functionJsons", false, "FUNCTION_JSONS");
        public final static Property ApplicationJsonIds = new Property(3, String.class, "applicationJsonIds", false, "APPLICATION_JSON_IDS");
        /**
         * superAdmin is a primitive boolean, so it is always bound and its column is NOT NULL; it
         * is stored as INTEGER 1 or 0.
         */
        public final static Property SuperAdmin = new Property(4, boolean.class, "superAdmin", false, "SUPER_ADMIN");
    };

    /**
     * Each list column has its own converter, used to flatten the list into one TEXT value on
     * write and to rebuild it on read. The three converters are created once per DAO instance and
     * reused for every row.
     */
    private final StringConverter applicationJsonsConverter = new StringConverter();
    private final StringConverter functionJsonsConverter = new StringConverter();
    private final StringConverter applicationJsonIdsConverter = new StringConverter();


    public UserPermissionBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The config carries the table and property metadata; the session is passed on to AbstractDao
     * as well.
     */
    public UserPermissionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "USER_PERMISSION_BEAN" (...), and the trailing space keeps the keyword apart from the
        // quoted name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PERMISSION_BEAN\" (" +
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL ," + // 0: identifier
                "\"APPLICATION_JSONS\" TEXT," + // 1: applicationJsons
                "\"FUNCTION_JSONS\" TEXT," + // 2: functionJsons
                "\"APPLICATION_JSON_IDS\" TEXT," + // 3: applicationJsonIds
                "\"SUPER_ADMIN\" INTEGER NOT NULL );"); // 4: superAdmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error; without it SQLite
        // fails when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PERMISSION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserPermissionBean entity) {
        // Clearing first resets every parameter to NULL. A field that is null on this entity is
        // then stored as NULL, instead of keeping a value bound for the previous entity when the
        // statement is reused.
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        // A null identifier leaves parameter 1 NULL, which the NOT NULL primary key rejects, so an
        // entity needs an identifier before it is inserted.
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
 
        List<String> applicationJsons = entity.getApplicationJsons();
        // A null list is stored as SQL NULL and read back as null. A non-null list, even an empty
        // one, is passed to the converter and stored as whatever text it returns.
        if (applicationJsons != null) {
            stmt.bindString(2, applicationJsonsConverter.convertToDatabaseValue(applicationJsons));
        }
 
        List<String> functionJsons = entity.getFunctionJsons();
        if (functionJsons != null) {
            stmt.bindString(3, functionJsonsConverter.convertToDatabaseValue(functionJsons));
        }
 
        List<String> applicationJsonIds = entity.getApplicationJsonIds();
        if (applicationJsonIds != null) {
            stmt.bindString(4, applicationJsonIdsConverter.convertToDatabaseValue(applicationJsonIds));
        }
        // For example, superAdmin true binds 1 and false binds 0; readEntity turns any nonzero
        // value back into true.
        stmt.bindLong(5, entity.getSuperAdmin() ? 1L: 0L);
    }

    /**
     * This overload binds the same values for the raw Android statement as the DatabaseStatement
     * overload does, and both must keep the same indices and conversions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserPermissionBean entity) {
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
 
        List<String> applicationJsons = entity.getApplicationJsons();
        if (applicationJsons != null) {
            stmt.bindString(2, applicationJsonsConverter.convertToDatabaseValue(applicationJsons));
        }
 
        List<String> functionJsons = entity.getFunctionJsons();
        if (functionJsons != null) {
            stmt.bindString(3, functionJsonsConverter.convertToDatabaseValue(functionJsons));
        }
 
        List<String> applicationJsonIds = entity.getApplicationJsonIds();
        if (applicationJsonIds != null) {
            stmt.bindString(4, applicationJsonIdsConverter.convertToDatabaseValue(applicationJsonIds));
        }
        stmt.bindLong(5, entity.getSuperAdmin() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start after other columns, as in a joined query;
        // the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserPermissionBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the all-fields constructor, whose argument order must
        // match columns 0 to 4.
        UserPermissionBean entity = new UserPermissionBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // identifier
            cursor.isNull(offset + 1) ? null : applicationJsonsConverter.convertToEntityProperty(cursor.getString(offset + 1)), // applicationJsons
            cursor.isNull(offset + 2) ? null : functionJsonsConverter.convertToEntityProperty(cursor.getString(offset + 2)), // functionJsons
            cursor.isNull(offset + 3) ? null : applicationJsonIdsConverter.convertToEntityProperty(cursor.getString(offset + 3)), // applicationJsonIds
            cursor.getShort(offset + 4) != 0 // superAdmin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserPermissionBean entity, int offset) {
        // Refills an existing entity in place, reading the same columns with the same null rules
        // as the constructor form.
        entity.setIdentifier(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setApplicationJsons(cursor.isNull(offset + 1) ? null : applicationJsonsConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setFunctionJsons(cursor.isNull(offset + 2) ? null : functionJsonsConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setApplicationJsonIds(cursor.isNull(offset + 3) ? null : applicationJsonIdsConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setSuperAdmin(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserPermissionBean entity, long rowId) {
        // The key is the text identifier, not SQLite's rowid, so rowId is ignored and the entity's
        // own identifier is returned unchanged.
        return entity.getIdentifier();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserPermissionBean entity) {
        // A null entity yields a null key instead of being dereferenced.
        if(entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserPermissionBean entity) {
        // Unlike getKey, this dereferences the entity, so the entity must not be null; an entity
        // with a null identifier counts as having no key.
        return entity.getIdentifier() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks the entity as updatable, which the setter-based readEntity form
        // supports.
        return true;
    }
    
}
