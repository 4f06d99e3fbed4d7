/*
 * Maps QGroup objects to rows of the QGROUP table and back for greenDAO's AbstractDao, with the
 * text column ID as the primary key. The static Properties list gives each field an ordinal that
 * is also its column position. Both bindValues methods write field ordinal n into statement slot
 * n+1, and both readEntity methods read it from cursor column offset+n, so these methods and
 * createTable must change together. Permission and tags are stored as JSON text through one shared
 * Gson instance. When rows are read they are parsed back into a QPermission and a List of
 * QGroupTag.
 */
package com.rallato.clientapp.qim.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.clientapp.qim.api.group.bean.QGroup;
import com.rallato.clientapp.qim.api.common.bean.QPermission;
import com.rallato.clientapp.qim.api.group.common.QGroupTag;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QGROUP" (entity QGroup).
 */
public class QGroupDao extends AbstractDao<QGroup, String> {

    /**
     * One Gson instance serves every read and write in this DAO; Gson keeps no per-call state, so
     * the library allows sharing it across threads.
     */
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    public static final String TABLENAME = "QGROUP";

    /**
     * Column descriptors in table order; the first argument is the ordinal used for bind slots and
     * cursor columns, and only Id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Conversation = new Property(2, int.class, "conversation", false, "CONVERSATION");
        public final static Property Creator = new Property(3, String.class, "creator", false, "CREATOR");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(5, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        public final static Property OwerId = new Property(7, String.class, "owerId", false, "OWER_ID");
        public final static Property MemCount = new Property(8, int.class, "memCount", false, "MEM_COUNT");
        public final static Property MemChgTime = new Property(9, long.class, "memChgTime", false, "MEM_CHG_TIME");
        public final static Property CompanyId = new Property(10, String.class, "companyId", false, "COMPANY_ID");
        public final static Property InternalFlag = new Property(11, int.class, "internalFlag", false, "INTERNAL_FLAG");
        /**
         * Boxed Long rather than long, so this is the one numeric field that can be null, and its
         * column is the one INTEGER column declared without NOT NULL.
         */
        public final static Property ReqAllMemByMemChgTime = new Property(12, Long.class, "reqAllMemByMemChgTime", false, "REQ_ALL_MEM_BY_MEM_CHG_TIME");
        /**
         * Typed String because the column holds the JSON text of the QPermission, not the object
         * itself.
         */
        public final static Property Permission = new Property(13, String.class, "permission", false, "PERMISSION");
        public final static Property GroupBusiType = new Property(14, String.class, "groupBusiType", false, "GROUP_BUSI_TYPE");
        public final static Property Tags = new Property(15, String.class, "tags", false, "TAGS");
    }

    public QGroupDao(DaoConfig config) {
        super(config);
    }

    public QGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, because reads index the cursor by
        // position rather than by column name. Without IF NOT EXISTS, SQLite raises an error when
        // QGROUP already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"QGROUP\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"NAME\" TEXT," +
                "\"CONVERSATION\" INTEGER NOT NULL," +
                "\"CREATOR\" TEXT," +
                "\"CREATE_TIME\" INTEGER NOT NULL," +
                "\"MODIFY_TIME\" INTEGER NOT NULL," +
                "\"ICON\" TEXT," +
                "\"OWER_ID\" TEXT," +
                "\"MEM_COUNT\" INTEGER NOT NULL," +
                "\"MEM_CHG_TIME\" INTEGER NOT NULL," +
                "\"COMPANY_ID\" TEXT," +
                "\"INTERNAL_FLAG\" INTEGER NOT NULL," +
                "\"REQ_ALL_MEM_BY_MEM_CHG_TIME\" INTEGER," +
                "\"PERMISSION\" TEXT," +
                "\"GROUP_BUSI_TYPE\" TEXT," +
                "\"TAGS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QGROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QGroup entity) {
        // Clearing comes first because a null field is stored by leaving its slot unbound, which
        // SQLite treats as NULL; without it, a reused statement would keep the previous entity's
        // value in that slot.
        stmt.clearBindings();
        String id = entity.getId();
        // A null id leaves slot 1 as NULL, which the ID column's NOT NULL constraint rejects on
        // insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Primitive fields are bound without a null check, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getConversation());
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(4, creator);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getModifyTime());
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
        String owerId = entity.getOwerId();
        if (owerId != null) {
            stmt.bindString(8, owerId);
        }
        stmt.bindLong(9, entity.getMemCount());
        stmt.bindLong(10, entity.getMemChgTime());
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(11, companyId);
        }
        stmt.bindLong(12, entity.getInternalFlag());
        Long reqAllMemByMemChgTime = entity.getReqAllMemByMemChgTime();
        if (reqAllMemByMemChgTime != null) {
            stmt.bindLong(13, reqAllMemByMemChgTime);
        }
        // Serialized by Gson to JSON text; readEntity parses it back as QPermission, so the stored
        // value must fit that type's shape.
        Object permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(14, GSON.toJson(permission));
        }
        String groupBusiType = entity.getGroupBusiType();
        if (groupBusiType != null) {
            stmt.bindString(15, groupBusiType);
        }
        Object tags = entity.getTags();
        if (tags != null) {
            // Slot 16 is ordinal 15 plus one; a list of two QGroupTag objects is stored as JSON
            // array text holding two objects.
            stmt.bindString(16, GSON.toJson(tags));
        }
    }

    /**
     * Same binding as the DatabaseStatement overload; greenDAO calls whichever overload matches
     * its statement type, so both must bind the same slots with the same conversions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QGroup entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getConversation());
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(4, creator);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getModifyTime());
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
        String owerId = entity.getOwerId();
        if (owerId != null) {
            stmt.bindString(8, owerId);
        }
        stmt.bindLong(9, entity.getMemCount());
        stmt.bindLong(10, entity.getMemChgTime());
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(11, companyId);
        }
        stmt.bindLong(12, entity.getInternalFlag());
        Long reqAllMemByMemChgTime = entity.getReqAllMemByMemChgTime();
        if (reqAllMemByMemChgTime != null) {
            stmt.bindLong(13, reqAllMemByMemChgTime);
        }
        Object permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(14, GSON.toJson(permission));
        }
        String groupBusiType = entity.getGroupBusiType();
        if (groupBusiType != null) {
            stmt.bindString(15, groupBusiType);
        }
        Object tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(16, GSON.toJson(tags));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column at the row's starting offset; a NULL there yields null rather
        // than a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public QGroup readEntity(Cursor cursor, int offset) {
        // Builds a new QGroup through its positional constructor, so the argument order must
        // follow the column order. The offset lets this table's columns start partway through a
        // row, as in a join: with offset 5, id is read from column 5 and tags from column 20. NULL
        // JSON columns become null fields and are not passed to Gson.
        return new QGroup(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // conversation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // creator
            cursor.getLong(offset + 4), // createTime
            cursor.getLong(offset + 5), // modifyTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // owerId
            cursor.getInt(offset + 8), // memCount
            cursor.getLong(offset + 9), // memChgTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyId
            cursor.getInt(offset + 11), // internalFlag
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // reqAllMemByMemChgTime
            cursor.isNull(offset + 13) ? null : GSON.<QPermission>fromJson(cursor.getString(offset + 13), new TypeToken<QPermission>() { }.getType()), // permission
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // groupBusiType
            cursor.isNull(offset + 15) ? null : GSON.<List<QGroupTag>>fromJson(cursor.getString(offset + 15), new TypeToken<List<QGroupTag>>() { }.getType()) // tags
        );
    }

    @Override
    public void readEntity(Cursor cursor, QGroup entity, int offset) {
        // Fills an existing QGroup instead of creating one, using the same column mapping and null
        // handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversation(cursor.getInt(offset + 2));
        entity.setCreator(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setModifyTime(cursor.getLong(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOwerId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMemCount(cursor.getInt(offset + 8));
        entity.setMemChgTime(cursor.getLong(offset + 9));
        entity.setCompanyId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInternalFlag(cursor.getInt(offset + 11));
        entity.setReqAllMemByMemChgTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPermission(cursor.isNull(offset + 13) ? null : GSON.<QPermission>fromJson(cursor.getString(offset + 13), new TypeToken<QPermission>() { }.getType()));
        entity.setGroupBusiType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTags(cursor.isNull(offset + 15) ? null : GSON.<List<QGroupTag>>fromJson(cursor.getString(offset + 15), new TypeToken<List<QGroupTag>>() { }.getType()));
    }

    @Override
    protected final String updateKeyAfterInsert(QGroup entity, long rowId) {
        // The key is the text ID the entity already holds, so the SQLite rowid returned by the
        // insert is not used.
        return entity.getId();
    }

    @Override
    public String getKey(QGroup entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(QGroup entity) {
        // Unlike getKey, this calls getId directly, so the entity must not be null. greenDAO's
        // save uses the result to choose update (id set) over insert (id null).
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that an existing QGroup may be refilled from a row through the
        // three-argument readEntity.
        return true;
    }
}
