/*
 * Maps QSessionLocal objects to rows of the QSESSION_LOCAL SQLite table for greenDAO, keyed by the
 * string sessionId. createTable and dropTable manage the table. The AbstractDao base class calls
 * bindValues to fill insert and update statements, and calls readKey and readEntity to build or
 * refresh entities from cursor rows. The four primitive fields map to NOT NULL INTEGER columns and
 * are bound and read without null checks, while the two trailing text fields may be NULL.
 * Properties, createTable, the 1-based bind indices and the cursor offsets share one column order.
 */
package com.rallato.clientapp.qim.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.clientapp.qim.api.session.bean.QSessionLocal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QSESSION_LOCAL".
 */
public class QSessionLocalDao extends AbstractDao<QSessionLocal, String> {

    public static final String TABLENAME = "QSESSION_LOCAL";

    /**
     * Properties of entity QSessionLocal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * SessionId is the only primary-key property; ordinal 0 puts it first in every row and at
         * cursor offset + 0.
         */
        public final static Property SessionId = new Property(0, String.class, "sessionId", true, "SESSION_ID");
        public final static Property Conversation = new Property(1, int.class, "conversation", false, "CONVERSATION");
        public final static Property TopNum = new Property(2, long.class, "topNum", false, "TOP_NUM");
        /**
         * The boolean is stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property MuteNotify = new Property(3, boolean.class, "muteNotify", false, "MUTE_NOTIFY");
        public final static Property ClearedLastMsgSendTime = new Property(4, long.class, "clearedLastMsgSendTime", false, "CLEARED_LAST_MSG_SEND_TIME");
        public final static Property LocalMaxReportReadMessageIdInfo = new Property(5, String.class, "localMaxReportReadMessageIdInfo", false, "LOCAL_MAX_REPORT_READ_MESSAGE_ID_INFO");
        public final static Property AtMeMessageIdLongs = new Property(6, String.class, "atMeMessageIdLongs", false, "AT_ME_MESSAGE_ID_LONGS");
    }


    public QSessionLocalDao(DaoConfig config) {
        super(config);
    }  
    
    /**
     * Also links the DAO to the given DaoSession, which the one-argument constructor does not do.
     */
    public QSessionLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is applied only to CREATE TABLE, because this table has no indexes.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QSESSION_LOCAL\" (" +
                "\"SESSION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: sessionId
                "\"CONVERSATION\" INTEGER NOT NULL ," + // 1: conversation
                "\"TOP_NUM\" INTEGER NOT NULL ," + // 2: topNum
                "\"MUTE_NOTIFY\" INTEGER NOT NULL ," + // 3: muteNotify
                "\"CLEARED_LAST_MSG_SEND_TIME\" INTEGER NOT NULL ," + // 4: clearedLastMsgSendTime
                "\"LOCAL_MAX_REPORT_READ_MESSAGE_ID_INFO\" TEXT," + // 5: localMaxReportReadMessageIdInfo
                "\"AT_ME_MESSAGE_ID_LONGS\" TEXT);"); // 6: atMeMessageIdLongs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QSESSION_LOCAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QSessionLocal entity) {
        // Only the two trailing text fields can be left unbound. Clearing stops a previous
        // entity's text from staying on a reused statement when the current entity's field is
        // null.
        stmt.clearBindings();
        // Bound without a null check; SESSION_ID is NOT NULL, so sessionId must be set before
        // writing.
        stmt.bindString(1, entity.getSessionId());
        // The int is widened to long by bindLong and read back with getInt.
        stmt.bindLong(2, entity.getConversation());
        stmt.bindLong(3, entity.getTopNum());
        // true is stored as 1 and false as 0.
        stmt.bindLong(4, entity.getMuteNotify() ? 1L: 0L);
        stmt.bindLong(5, entity.getClearedLastMsgSendTime());
 
        // Bound only when non-null; otherwise the column stays SQL NULL after clearBindings.
        String localMaxReportReadMessageIdInfo = entity.getLocalMaxReportReadMessageIdInfo();
        if (localMaxReportReadMessageIdInfo != null) {
            stmt.bindString(6, localMaxReportReadMessageIdInfo);
        }
 
        String atMeMessageIdLongs = entity.getAtMeMessageIdLongs();
        if (atMeMessageIdLongs != null) {
            stmt.bindString(7, atMeMessageIdLongs);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QSessionLocal entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two bodies must stay identical.
        stmt.clearBindings();
        stmt.bindString(1, entity.getSessionId());
        stmt.bindLong(2, entity.getConversation());
        stmt.bindLong(3, entity.getTopNum());
        stmt.bindLong(4, entity.getMuteNotify() ? 1L: 0L);
        stmt.bindLong(5, entity.getClearedLastMsgSendTime());
 
        String localMaxReportReadMessageIdInfo = entity.getLocalMaxReportReadMessageIdInfo();
        if (localMaxReportReadMessageIdInfo != null) {
            stmt.bindString(6, localMaxReportReadMessageIdInfo);
        }
 
        String atMeMessageIdLongs = entity.getAtMeMessageIdLongs();
        if (atMeMessageIdLongs != null) {
            stmt.bindString(7, atMeMessageIdLongs);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // No null check, because SESSION_ID is a NOT NULL primary key and a stored row always has
        // it.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QSessionLocal readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 6, matching the QSessionLocal constructor's parameter
        // order.
        QSessionLocal entity = new QSessionLocal(
            cursor.getString(offset + 0), // sessionId
            cursor.getInt(offset + 1), // conversation
            cursor.getLong(offset + 2), // topNum
            cursor.getShort(offset + 3) != 0, // muteNotify
            cursor.getLong(offset + 4), // clearedLastMsgSendTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localMaxReportReadMessageIdInfo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // atMeMessageIdLongs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QSessionLocal entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same conversions as the
        // constructing overload.
        entity.setSessionId(cursor.getString(offset + 0));
        entity.setConversation(cursor.getInt(offset + 1));
        entity.setTopNum(cursor.getLong(offset + 2));
        entity.setMuteNotify(cursor.getShort(offset + 3) != 0);
        entity.setClearedLastMsgSendTime(cursor.getLong(offset + 4));
        entity.setLocalMaxReportReadMessageIdInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAtMeMessageIdLongs(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(QSessionLocal entity, long rowId) {
        // rowId is ignored: the key is the string sessionId, which is set before the insert.
        return entity.getSessionId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(QSessionLocal entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getSessionId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(QSessionLocal entity) {
        // Always throws UnsupportedOperationException, so no caller path may depend on hasKey for
        // this entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class update stored rows and refresh entities through the in-place
        // readEntity.
        return true;
    }
    
}
