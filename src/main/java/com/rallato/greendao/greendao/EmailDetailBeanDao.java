/*
 * Maps EmailDetailBean objects to a 22-column SQLite table through greenDAO's AbstractDao.
 * createTable lists the columns in the order of the Properties ordinals 0 to 21. bindValues writes
 * the fields to statement positions 1 to 22 (ordinal plus one), and readEntity reads cursor
 * columns offset+0 to offset+21 in that same order, so adding or moving a column means changing
 * all of these together. Fields of object type are bound only when non-null and read back behind
 * an isNull check. The four primitive fields map to NOT NULL columns that are always bound and
 * read directly. Booleans are stored as INTEGER 1 or 0.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.email.EmailDetailBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for EmailDetailBean, keyed by the Long id.
 */
public class EmailDetailBeanDao extends AbstractDao<EmailDetailBean, Long> {

    public static final String TABLENAME = "EMAIL_DETAIL_BEAN";

    /**
     * Properties of entity EmailDetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Constructor arguments are ordinal, Java type, property name, primary-key flag and column
         * name. Only Id is flagged as the key, and each ordinal doubles as the cursor offset used
         * in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MailId = new Property(1, String.class, "mailId", false, "MAIL_ID");
        public final static Property Uid = new Property(2, Long.class, "uid", false, "UID");
        /**
         * An Integer property in an INTEGER column: it is bound with bindLong, so the value widens
         * to long, and read back with getInt.
         */
        public final static Property MsgNum = new Property(3, Integer.class, "msgNum", false, "MSG_NUM");
        public final static Property FolderReqName = new Property(4, String.class, "folderReqName", false, "FOLDER_REQ_NAME");
        public final static Property Flag = new Property(5, String.class, "flag", false, "FLAG");
        public final static Property Subject = new Property(6, String.class, "subject", false, "SUBJECT");
        public final static Property Sender = new Property(7, String.class, "sender", false, "SENDER");
        public final static Property SenderName = new Property(8, String.class, "senderName", false, "SENDER_NAME");
        public final static Property Recipients = new Property(9, String.class, "recipients", false, "RECIPIENTS");
        public final static Property Ccs = new Property(10, String.class, "ccs", false, "CCS");
        public final static Property Quietlyccs = new Property(11, String.class, "quietlyccs", false, "QUIETLYCCS");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        /**
         * long.class rather than Long.class marks a primitive field. It gets a NOT NULL column, is
         * always bound, and is read without an isNull check.
         */
        public final static Property SendDate = new Property(13, long.class, "sendDate", false, "SEND_DATE");
        /**
         * A primitive boolean kept in a NOT NULL INTEGER column as 1 for true and 0 for false.
         */
        public final static Property RedBanner = new Property(14, boolean.class, "redBanner", false, "RED_BANNER");
        /**
         * Boolean.class allows three states, true, false and null, stored as 1, 0 and NULL
         * respectively.
         */
        public final static Property Attachment = new Property(15, Boolean.class, "attachment", false, "ATTACHMENT");
        public final static Property AlRead = new Property(16, boolean.class, "alRead", false, "AL_READ");
        public final static Property EnclosureStr = new Property(17, String.class, "enclosureStr", false, "ENCLOSURE_STR");
        public final static Property CidStr = new Property(18, String.class, "cidStr", false, "CID_STR");
        public final static Property HaveDetail = new Property(19, boolean.class, "haveDetail", false, "HAVE_DETAIL");
        public final static Property HeadUrl = new Property(20, String.class, "headUrl", false, "HEAD_URL");
        public final static Property TransContent = new Property(21, String.class, "transContent", false, "TRANS_CONTENT");
    }


    public EmailDetailBeanDao(DaoConfig config) {
        super(config);
    }

    public EmailDetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty unless ifNotExists is true, in which case an existing table makes the statement a
        // no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Object-typed String fields become TEXT, and Long, Integer, long and boolean fields
        // become INTEGER. Only the columns backed by primitive fields carry NOT NULL, and that is
        // why bindValues binds those four unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_DETAIL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAIL_ID\" TEXT ," + // 1: mailId
                "\"UID\" INTEGER ," + // 2: uid
                "\"MSG_NUM\" INTEGER ," + // 3: msgNum
                "\"FOLDER_REQ_NAME\" TEXT ," + // 4: folderReqName
                "\"FLAG\" TEXT ," + // 5: flag
                "\"SUBJECT\" TEXT ," + // 6: subject
                "\"SENDER\" TEXT ," + // 7: sender
                "\"SENDER_NAME\" TEXT ," + // 8: senderName
                "\"RECIPIENTS\" TEXT ," + // 9: recipients
                "\"CCS\" TEXT ," + // 10: ccs
                "\"QUIETLYCCS\" TEXT ," + // 11: quietlyccs
                "\"CONTENT\" TEXT ," + // 12: content
                "\"SEND_DATE\" INTEGER NOT NULL ," + // 13: sendDate
                "\"RED_BANNER\" INTEGER NOT NULL ," + // 14: redBanner
                "\"ATTACHMENT\" INTEGER ," + // 15: attachment
                "\"AL_READ\" INTEGER NOT NULL ," + // 16: alRead
                "\"ENCLOSURE_STR\" TEXT ," + // 17: enclosureStr
                "\"CID_STR\" TEXT ," + // 18: cidStr
                "\"HAVE_DETAIL\" INTEGER NOT NULL ," + // 19: haveDetail
                "\"HEAD_URL\" TEXT ," + // 20: headUrl
                "\"TRANS_CONTENT\" TEXT );"); // 21: transContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_DETAIL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailDetailBean entity) {
        // Clears old bindings so every nullable field skipped below ends up NULL rather than
        // holding a value from the statement's previous use.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so SQLite assigns a new rowid to _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            stmt.bindString(2, mailId);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(3, uid);
        }
 
        Integer msgNum = entity.getMsgNum();
        if (msgNum != null) {
            // The Integer is unboxed and widened for bindLong, because the statement has no
            // int-specific binder.
            stmt.bindLong(4, msgNum);
        }
 
        String folderReqName = entity.getFolderReqName();
        if (folderReqName != null) {
            stmt.bindString(5, folderReqName);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(6, flag);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(7, subject);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(8, sender);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(9, senderName);
        }
 
        String recipients = entity.getRecipients();
        if (recipients != null) {
            stmt.bindString(10, recipients);
        }
 
        String ccs = entity.getCcs();
        if (ccs != null) {
            stmt.bindString(11, ccs);
        }
 
        String quietlyccs = entity.getQuietlyccs();
        if (quietlyccs != null) {
            stmt.bindString(12, quietlyccs);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
        // There is no null check, because getSendDate yields a primitive. Position 14 is therefore
        // always filled, as the NOT NULL SEND_DATE column requires.
        stmt.bindLong(14, entity.getSendDate());
        // true binds 1 and false binds 0. For example, redBanner true puts 1 at position 15, and
        // readEntity later turns getShort 1 != 0 back into true.
        stmt.bindLong(15, entity.getRedBanner() ? 1L: 0L);
 
        // A null attachment leaves position 16 unbound, so the row stores NULL and reads back as
        // null rather than false.
        Boolean attachment = entity.getAttachment();
        if (attachment != null) {
            stmt.bindLong(16, attachment ? 1L: 0L);
        }
        // alRead is primitive, so position 17 is always bound, and with 0 when false.
        stmt.bindLong(17, entity.getAlRead() ? 1L: 0L);
 
        String enclosureStr = entity.getEnclosureStr();
        if (enclosureStr != null) {
            stmt.bindString(18, enclosureStr);
        }
 
        String cidStr = entity.getCidStr();
        if (cidStr != null) {
            stmt.bindString(19, cidStr);
        }
        // haveDetail is always bound at position 20, matching its NOT NULL column.
        stmt.bindLong(20, entity.getHaveDetail() ? 1L: 0L);
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(21, headUrl);
        }
 
        String transContent = entity.getTransContent();
        if (transContent != null) {
            // The last position, 22, corresponds to cursor column offset+21 in readEntity.
            stmt.bindString(22, transContent);
        }
    }

    /**
     * Repeats the DatabaseStatement overload position for position on the Android SQLiteStatement
     * type. Any column change must be copied here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailDetailBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            stmt.bindString(2, mailId);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(3, uid);
        }
 
        Integer msgNum = entity.getMsgNum();
        if (msgNum != null) {
            stmt.bindLong(4, msgNum);
        }
 
        String folderReqName = entity.getFolderReqName();
        if (folderReqName != null) {
            stmt.bindString(5, folderReqName);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(6, flag);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(7, subject);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(8, sender);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(9, senderName);
        }
 
        String recipients = entity.getRecipients();
        if (recipients != null) {
            stmt.bindString(10, recipients);
        }
 
        String ccs = entity.getCcs();
        if (ccs != null) {
            stmt.bindString(11, ccs);
        }
 
        String quietlyccs = entity.getQuietlyccs();
        if (quietlyccs != null) {
            stmt.bindString(12, quietlyccs);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
        stmt.bindLong(14, entity.getSendDate());
        stmt.bindLong(15, entity.getRedBanner() ? 1L: 0L);
 
        Boolean attachment = entity.getAttachment();
        if (attachment != null) {
            stmt.bindLong(16, attachment ? 1L: 0L);
        }
        stmt.bindLong(17, entity.getAlRead() ? 1L: 0L);
 
        String enclosureStr = entity.getEnclosureStr();
        if (enclosureStr != null) {
            stmt.bindString(18, enclosureStr);
        }
 
        String cidStr = entity.getCidStr();
        if (cidStr != null) {
            stmt.bindString(19, cidStr);
        }
        stmt.bindLong(20, entity.getHaveDetail() ? 1L: 0L);
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(21, headUrl);
        }
 
        String transContent = entity.getTransContent();
        if (transContent != null) {
            stmt.bindString(22, transContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id, at offset, the first column of this entity's span within the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EmailDetailBean readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must follow both the column order and the
        // EmailDetailBean constructor's parameter order. Swapping two same-typed arguments such as
        // sender and senderName would still compile but put values in the wrong fields.
        EmailDetailBean entity = new EmailDetailBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mailId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // msgNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // folderReqName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // flag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subject
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sender
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // senderName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // recipients
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ccs
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // quietlyccs
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // content
            cursor.getLong(offset + 13), // sendDate
            cursor.getShort(offset + 14) != 0, // redBanner
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // attachment
            cursor.getShort(offset + 16) != 0, // alRead
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // enclosureStr
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // cidStr
            cursor.getShort(offset + 19) != 0, // haveDetail
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // headUrl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // transContent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmailDetailBean entity, int offset) {
        // Overwrites every field of the given instance, id included, using the same offsets and
        // conversions as the allocating readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMailId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // uid is a Long, so it is read with getLong behind an isNull check, keeping a missing
        // value null.
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMsgNum(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFolderReqName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubject(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSenderName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecipients(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCcs(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQuietlyccs(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // SEND_DATE is NOT NULL, so getLong is called without an isNull check.
        entity.setSendDate(cursor.getLong(offset + 13));
        // getShort followed by != 0 turns the stored 1 or 0 back into a boolean; any nonzero value
        // reads as true.
        entity.setRedBanner(cursor.getShort(offset + 14) != 0);
        // The isNull check keeps a stored NULL as null instead of collapsing it to false.
        entity.setAttachment(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setAlRead(cursor.getShort(offset + 16) != 0);
        entity.setEnclosureStr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCidStr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // haveDetail is read like redBanner and alRead, with no null check because its column is
        // NOT NULL.
        entity.setHaveDetail(cursor.getShort(offset + 19) != 0);
        entity.setHeadUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTransContent(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }

    @Override
    protected final Long updateKeyAfterInsert(EmailDetailBean entity, long rowId) {
        // rowId is the rowid reported by the insert and equals _id, because _id is INTEGER PRIMARY
        // KEY. An insert returning 40 leaves the entity with id 40.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmailDetailBean entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmailDetailBean entity) {
        // True only once an id is present, for example after updateKeyAfterInsert has run.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true to AbstractDao; the entity has a setter for every column, which the
        // in-place readEntity relies on.
        return true;
    }

}
