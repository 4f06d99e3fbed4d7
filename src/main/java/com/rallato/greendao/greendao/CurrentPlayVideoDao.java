/*
 * Maps CurrentPlayVideo objects to CURRENT_PLAY_VIDEO, a table whose only column is the _id key,
 * for greenDAO's AbstractDao. Each row therefore holds nothing but an id; an insert assigns one
 * when the entity has none, and updateKeyAfterInsert writes it back into the entity.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.video.CurrentPlayVideo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for CurrentPlayVideo, keyed by the Long id.
 */
public class CurrentPlayVideoDao extends AbstractDao<CurrentPlayVideo, Long> {

    public static final String TABLENAME = "CURRENT_PLAY_VIDEO";

    /**
     * Properties of entity CurrentPlayVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public CurrentPlayVideoDao(DaoConfig config) {
        super(config);
    }

    public CurrentPlayVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A single INTEGER PRIMARY KEY column aliases SQLite's rowid, so two rows can never share
        // an id.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENT_PLAY_VIDEO\" (" +
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENT_PLAY_VIDEO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrentPlayVideo entity) {
        // With no other columns, an entity whose id is null binds nothing after clearing, leaving
        // parameter 1 NULL so SQLite chooses the id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrentPlayVideo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first and only column of this entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CurrentPlayVideo readEntity(Cursor cursor, int offset) {
        CurrentPlayVideo entity = new CurrentPlayVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CurrentPlayVideo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Long updateKeyAfterInsert(CurrentPlayVideo entity, long rowId) {
        // Copies the rowid SQLite assigned, for example 1 for the first row of an empty table,
        // into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CurrentPlayVideo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CurrentPlayVideo entity) {
        // Requires a non-null entity; a null id means the row has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
