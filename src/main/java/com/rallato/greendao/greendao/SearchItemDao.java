/*
 * Maps SearchItem entities to a five-column table for greenDAO: an integer key plus a search key,
 * an identifier, a time and a search type. Each column has one position used everywhere:
 * Properties ordinal n, bind parameter n+1 and cursor column offset+n. The constructor call in
 * readEntity takes the values in that same order. Nullable values are left unbound on write and
 * come back as null on read, while searchType is always bound and its column is NOT NULL. After an
 * insert, updateKeyAfterInsert stores the new row id on the entity.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.history.SearchItem;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for SearchItem, keyed by the Long id.
 */
public class SearchItemDao extends AbstractDao<SearchItem, Long> {

    public static final String TABLENAME = "SEARCH_ITEM";

    /**
     * Properties of entity SearchItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SearchKey = new Property(1, String.class, "searchKey", false, "SEARCH_KEY");
        public final static Property Identifier = new Property(2, String.class, "identifier", false, "IDENTIFIER");
        public final static Property SystemTime = new Property(3, Long.class, "systemTime", false, "SYSTEM_TIME");
        /**
         * Declared int.class, unlike the other properties, because SEARCH_TYPE is created NOT NULL
         * and is read and written as a primitive.
         */
        public final static Property SearchType = new Property(4, int.class, "searchType", false, "SEARCH_TYPE");
    }


    public SearchItemDao(DaoConfig config) {
        super(config);
    }

    public SearchItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SEARCH_ITEM"
        // (...), which does nothing if the table already exists. With false, SQLite raises an
        // error for an existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SEARCH_KEY\" TEXT ," + // 1: searchKey
                "\"IDENTIFIER\" TEXT ," + // 2: identifier
                "\"SYSTEM_TIME\" INTEGER ," + // 3: systemTime
                "\"SEARCH_TYPE\" INTEGER NOT NULL );"); // 4: searchType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchItem entity) {
        // Clearing first matters because statements are reused. A null id, searchKey, identifier
        // or systemTime skips its bind, and that parameter must then be NULL rather than keep the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(2, searchKey);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
 
        Long systemTime = entity.getSystemTime();
        if (systemTime != null) {
            stmt.bindLong(4, systemTime);
        }
        // searchType is bound as it is, with no null check, which matches the NOT NULL column.
        stmt.bindLong(5, entity.getSearchType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(2, searchKey);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
 
        Long systemTime = entity.getSystemTime();
        if (systemTime != null) {
            stmt.bindLong(4, systemTime);
        }
        stmt.bindLong(5, entity.getSearchType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0, for example column 3 when this entity's columns
        // start at offset 3. A NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchItem readEntity(Cursor cursor, int offset) {
        SearchItem entity = new SearchItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // searchKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identifier
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // systemTime
            cursor.getInt(offset + 4) // searchType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchItem entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting the nullable ones to
        // null when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSystemTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSearchType(cursor.getInt(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(SearchItem entity, long rowId) {
        // The row id SQLite returned becomes the entity's id, so a later update or delete of the
        // same object targets this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
