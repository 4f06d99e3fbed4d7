/*
 * Maps QSelfCustomMsgBean objects to rows of the QSELF_CUSTOM_MSG_BEAN SQLite table for greenDAO,
 * keyed by the string dataId. createTable builds the table and its two indexes, and dropTable
 * removes the table. The AbstractDao base class calls bindValues to write an entity into a
 * prepared insert or update statement, and calls readKey and readEntity to turn cursor rows back
 * into keys and entities. All eleven columns are text. Properties, the CREATE TABLE statement, the
 * bind indices (ordinal plus one) and the cursor offsets (offset plus ordinal) share one column
 * order, so a column change must be made in all of them together.
 */
package com.rallato.clientapp.qim.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.clientapp.qim.api.msg.bean.QSelfCustomMsgBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QSELF_CUSTOM_MSG_BEAN".
 */
public class QSelfCustomMsgBeanDao extends AbstractDao<QSelfCustomMsgBean, String> {

    /**
     * Matches the quoted table name in createTable and dropTable; those SQL strings repeat the
     * name rather than reading this constant.
     */
    public static final String TABLENAME = "QSELF_CUSTOM_MSG_BEAN";

    /**
     * Properties of entity QSelfCustomMsgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its column ordinal, Java type, field name, primary-key flag and
         * column name; the ordinal must equal the column's position in createTable and in
         * readEntity.
         */
        public final static Property CompanyId = new Property(0, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(2, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        /**
         * DataId is the only property flagged as primary key, which makes String the key type of
         * this DAO.
         */
        public final static Property DataId = new Property(4, String.class, "dataId", true, "DATA_ID");
        public final static Property FromAccount = new Property(5, String.class, "fromAccount", false, "FROM_ACCOUNT");
        public final static Property MsgId = new Property(6, String.class, "msgId", false, "MSG_ID");
        public final static Property PcContent = new Property(7, String.class, "pcContent", false, "PC_CONTENT");
        public final static Property ToAccount = new Property(8, String.class, "toAccount", false, "TO_ACCOUNT");
        public final static Property UpdateTime = new Property(9, String.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Apart from the key, MessageSortValue is the only column declared NOT NULL, so it is
         * bound and read without a null check.
         */
        public final static Property MessageSortValue = new Property(10, String.class, "messageSortValue", false, "MESSAGE_SORT_VALUE");
    }


    public QSelfCustomMsgBeanDao(DaoConfig config) {
        super(config);
    }  
    
    /**
     * Also links the DAO to the given DaoSession, which the one-argument constructor does not do.
     */
    public QSelfCustomMsgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on both indexes, so a call with ifNotExists true
        // does not fail on a database that already has them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATA_ID is declared TEXT PRIMARY KEY NOT NULL, so rows are identified by that string and
        // not by SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"QSELF_CUSTOM_MSG_BEAN\" (" +
                "\"COMPANY_ID\" TEXT," + // 0: companyId
                "\"CONTENT\" TEXT," + // 1: content
                "\"CONTENT_TYPE\" TEXT," + // 2: contentType
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"DATA_ID\" TEXT PRIMARY KEY NOT NULL ," + // 4: dataId
                "\"FROM_ACCOUNT\" TEXT," + // 5: fromAccount
                "\"MSG_ID\" TEXT," + // 6: msgId
                "\"PC_CONTENT\" TEXT," + // 7: pcContent
                "\"TO_ACCOUNT\" TEXT," + // 8: toAccount
                "\"UPDATE_TIME\" TEXT," + // 9: updateTime
                "\"MESSAGE_SORT_VALUE\" TEXT NOT NULL );"); // 10: messageSortValue
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_QSELF_CUSTOM_MSG_BEAN_MESSAGE_SORT_VALUE_DESC ON \"QSELF_CUSTOM_MSG_BEAN\"" +
                " (\"MESSAGE_SORT_VALUE\" DESC);");
        // Composite index ordered by FROM_ACCOUNT first and TO_ACCOUNT second; SQLite can use it
        // only for queries that constrain FROM_ACCOUNT.
        db.execSQL("CREATE INDEX " + constraint + "IDX_QSELF_CUSTOM_MSG_BEAN_FROM_ACCOUNT_DESC_TO_ACCOUNT_DESC ON \"QSELF_CUSTOM_MSG_BEAN\"" +
                " (\"FROM_ACCOUNT\" DESC,\"TO_ACCOUNT\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QSELF_CUSTOM_MSG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QSelfCustomMsgBean entity) {
        // Statements are reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, a null field would keep the previous entity's value.
        stmt.clearBindings();
 
        // Each nullable field is bound only when non-null; an unbound parameter is written as SQL
        // NULL. The bind index is the ordinal plus one, so companyId, with ordinal 0, goes to
        // parameter 1.
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(1, companyId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(3, contentType);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        // dataId is left unbound when null. The key column is NOT NULL, so SQLite rejects the row,
        // and callers must set dataId before storing.
        String dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindString(5, dataId);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(6, fromAccount);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(7, msgId);
        }
 
        String pcContent = entity.getPcContent();
        if (pcContent != null) {
            stmt.bindString(8, pcContent);
        }
 
        String toAccount = entity.getToAccount();
        if (toAccount != null) {
            stmt.bindString(9, toAccount);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(10, updateTime);
        }
        // Bound unconditionally, so messageSortValue must be non-null; Android's bindString
        // rejects a null argument.
        stmt.bindString(11, entity.getMessageSortValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QSelfCustomMsgBean entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two bodies must stay identical.
        stmt.clearBindings();
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(1, companyId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(3, contentType);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindString(5, dataId);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(6, fromAccount);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(7, msgId);
        }
 
        String pcContent = entity.getPcContent();
        if (pcContent != null) {
            stmt.bindString(8, pcContent);
        }
 
        String toAccount = entity.getToAccount();
        if (toAccount != null) {
            stmt.bindString(9, toAccount);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(10, updateTime);
        }
        stmt.bindString(11, entity.getMessageSortValue());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // DATA_ID is the fifth column, so it sits at offset + 4. For example, offset 0 reads
        // column 4, and offset 11 reads column 15 (this entity's columns after eleven others).
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public QSelfCustomMsgBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 10, which must match the parameter order of the
        // QSelfCustomMsgBean constructor.
        QSelfCustomMsgBean entity = new QSelfCustomMsgBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // companyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contentType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dataId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromAccount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pcContent
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // toAccount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // updateTime
            cursor.getString(offset + 10) // messageSortValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QSelfCustomMsgBean entity, int offset) {
        // Overwrites every field of an existing entity in place, reading each column the same way
        // as the constructing overload.
        entity.setCompanyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDataId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromAccount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPcContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToAccount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMessageSortValue(cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(QSelfCustomMsgBean entity, long rowId) {
        // rowId is ignored: the key is the string dataId, which is already set before the insert.
        return entity.getDataId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(QSelfCustomMsgBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getDataId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(QSelfCustomMsgBean entity) {
        // Unlike getKey, this dereferences the entity directly, so a null entity throws
        // NullPointerException.
        return entity.getDataId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class update stored rows and refresh entities through the in-place
        // readEntity.
        return true;
    }
    
}
