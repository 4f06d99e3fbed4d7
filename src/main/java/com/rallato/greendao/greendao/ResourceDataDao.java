/*
 * Stores ResourceData objects in RESOURCE_DATA through greenDAO's AbstractDao, keyed by the text
 * column MD5_KEY, with a text content column and two nullable INTEGER time columns. Property
 * indices, bind positions (index plus one) and cursor offsets (offset plus index) all follow the
 * order md5Key, content, lastUpdateTime, addTime. A new column must therefore go in the same place
 * in Properties, createTable, both bindValues overloads and both readEntity methods. The caller
 * supplies the key; it is never generated.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.resource.ResourceData;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for ResourceData, keyed by the String md5Key.
 */
public class ResourceDataDao extends AbstractDao<ResourceData, String> {

    public static final String TABLENAME = "RESOURCE_DATA";

    /**
     * Properties of entity ResourceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Md5Key = new Property(0, String.class, "md5Key", true, "MD5_KEY");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Long.class rather than long lets a missing time be stored as SQL NULL and read back as
         * null rather than 0.
         */
        public final static Property LastUpdateTime = new Property(2, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property AddTime = new Property(3, Long.class, "addTime", false, "ADD_TIME");
    }


    public ResourceDataDao(DaoConfig config) {
        super(config);
    }

    public ResourceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the SQL starts with CREATE TABLE IF NOT EXISTS "RESOURCE_DATA", so
        // a repeated call does nothing instead of raising an error.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_DATA\" (" +
                "\"MD5_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: md5Key
                "\"CONTENT\" TEXT ," + // 1: content
                "\"LAST_UPDATE_TIME\" INTEGER ," + // 2: lastUpdateTime
                "\"ADD_TIME\" INTEGER );"); // 3: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceData entity) {
        // This statement is reused, so clearing it makes a skipped null field bind as NULL rather
        // than keep the previous entity's value.
        stmt.clearBindings();
 
        String md5Key = entity.getMd5Key();
        if (md5Key != null) {
            stmt.bindString(1, md5Key);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            // Bind positions start at 1, so LastUpdateTime, which has Properties index 2, goes to
            // position 2 + 1 = 3.
            stmt.bindLong(3, lastUpdateTime);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(4, addTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceData entity) {
        stmt.clearBindings();
 
        String md5Key = entity.getMd5Key();
        if (md5Key != null) {
            stmt.bindString(1, md5Key);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(3, lastUpdateTime);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(4, addTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ResourceData readEntity(Cursor cursor, int offset) {
        // Values are passed in column order, and each NULL column becomes a null argument, so the
        // Long time fields stay null instead of turning into 0.
        ResourceData entity = new ResourceData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // md5Key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // lastUpdateTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // addTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceData entity, int offset) {
        // Refills an existing object in place. With offset 0, MD5_KEY is read from column 0 and
        // ADD_TIME from column 3.
        entity.setMd5Key(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastUpdateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAddTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    @Override
    protected final String updateKeyAfterInsert(ResourceData entity, long rowId) {
        // rowId is ignored because MD5_KEY, not the rowid, is the key, so the entity's own key is
        // returned unchanged.
        return entity.getMd5Key();
    }

    @Override
    public String getKey(ResourceData entity) {
        if(entity != null) {
            return entity.getMd5Key();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceData entity) {
        // Needs a non-null entity; getKey above is the form that accepts null.
        return entity.getMd5Key() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
