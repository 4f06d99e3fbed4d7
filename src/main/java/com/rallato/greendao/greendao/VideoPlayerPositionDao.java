/*
 * Maps VideoPlayerPosition objects to rows of the VIDEO_PLAYER_POSITION table for greenDAO's
 * AbstractDao, with a text videoId as primary key and a long position. bindValues writes the two
 * columns as parameters 1 and 2. readKey and readEntity read them back from cursor columns offset
 * + 0 and offset + 1, so Properties, createTable, the bind indices and the cursor offsets must
 * keep the same order.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.greendao.video.VideoPlayerPosition;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VideoPlayerPositionDao extends AbstractDao<VideoPlayerPosition, String> {

    public static final String TABLENAME = "VIDEO_PLAYER_POSITION";

    /**
     * Properties of entity VideoPlayerPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property VideoId = new Property(0, String.class, "videoId", true, "VIDEO_ID");
        /**
         * position is a primitive long, so it is always bound and stored in a NOT NULL INTEGER
         * column; a row never holds NULL here.
         */
        public final static Property Position = new Property(1, long.class, "position", false, "POSITION");
    };


    public VideoPlayerPositionDao(DaoConfig config) {
        super(config);
    }
    
    public VideoPlayerPositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "VIDEO_PLAYER_POSITION"
        // (...), and an existing table is left as it is.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PLAYER_POSITION\" (" +
                "\"VIDEO_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: videoId
                "\"POSITION\" INTEGER NOT NULL );"); // 1: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PLAYER_POSITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoPlayerPosition entity) {
        // Clearing resets both parameters to NULL, so a null videoId never reuses the previous
        // entity's value; that NULL is then rejected by the NOT NULL primary key.
        stmt.clearBindings();
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(1, videoId);
        }
        // position is bound without a null check because a long cannot be null. For example,
        // position 15000 is stored as the integer 15000 and read back unchanged by getLong.
        stmt.bindLong(2, entity.getPosition());
    }

    /**
     * This overload binds the same values for the raw Android statement as the DatabaseStatement
     * overload does, and both must keep the same two indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoPlayerPosition entity) {
        stmt.clearBindings();
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(1, videoId);
        }
        stmt.bindLong(2, entity.getPosition());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoPlayerPosition readEntity(Cursor cursor, int offset) {
        // The constructor arguments, videoId then position, must follow the column order 0 and 1.
        VideoPlayerPosition entity = new VideoPlayerPosition(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // videoId
            cursor.getLong(offset + 1) // position
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoPlayerPosition entity, int offset) {
        // Refills an existing entity in place, with the same null handling as the constructor
        // form.
        entity.setVideoId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPosition(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(VideoPlayerPosition entity, long rowId) {
        // The key is videoId, not the rowid, so rowId is ignored.
        return entity.getVideoId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VideoPlayerPosition entity) {
        if(entity != null) {
            return entity.getVideoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoPlayerPosition entity) {
        // This dereferences the entity, so a null entity is not allowed; a null videoId means the
        // entity has no key.
        return entity.getVideoId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
