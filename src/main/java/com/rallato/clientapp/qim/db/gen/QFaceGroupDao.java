/*
 * Maps QFaceGroup objects to the QFACE_GROUP table through greenDAO's AbstractDao, keyed by the
 * faceGroupId string. Saving runs through bindValues, which puts each field at the bind index one
 * above its Properties ordinal. Loading runs through readKey and the readEntity pair, which read
 * the same thirteen columns from a cursor offset. Those places share one column order, so a new
 * field must go in at the same position in each. The five String fields may be NULL, and the eight
 * numeric fields are primitives in NOT NULL columns.
 */
package com.rallato.clientapp.qim.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.clientapp.qim.api.face.bean.QFaceGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QFACE_GROUP" (entity QFaceGroup).
 */
public class QFaceGroupDao extends AbstractDao<QFaceGroup, String> {

    public static final String TABLENAME = "QFACE_GROUP";

    public static class Properties {
        /**
         * The primary key; getKey, hasKey and updateKeyAfterInsert all return or test this field.
         */
        public final static Property FaceGroupId = new Property(0, String.class, "faceGroupId", true, "FACE_GROUP_ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        /**
         * userId and companyId are plain text columns; createTable declares no foreign-key
         * constraint for them.
         */
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property CompanyId = new Property(4, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Sort = new Property(5, double.class, "sort", false, "SORT");
        public final static Property Version = new Property(6, int.class, "version", false, "VERSION");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Row = new Property(9, int.class, "row", false, "ROW");
        public final static Property Column = new Property(10, int.class, "column", false, "COLUMN");
        public final static Property MaxCount = new Property(11, int.class, "maxCount", false, "MAX_COUNT");
        public final static Property FaceMaxSize = new Property(12, int.class, "faceMaxSize", false, "FACE_MAX_SIZE");
    }

    public QFaceGroupDao(DaoConfig config) {
        super(config);
    }

    public QFaceGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every name is wrapped in double quotes, which is what lets the SQLite keyword COLUMN
        // serve as a column name. The NOT NULL on the eight numeric columns matches bindValues
        // always binding them.
        db.execSQL("CREATE TABLE " + constraint + "\"QFACE_GROUP\" (" +
                "\"FACE_GROUP_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"TYPE\" TEXT," +
                "\"ICON\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"COMPANY_ID\" TEXT," +
                "\"SORT\" REAL NOT NULL," +
                "\"VERSION\" INTEGER NOT NULL," +
                "\"CREATE_TIME\" INTEGER NOT NULL," +
                "\"UPDATE_TIME\" INTEGER NOT NULL," +
                "\"ROW\" INTEGER NOT NULL," +
                "\"COLUMN\" INTEGER NOT NULL," +
                "\"MAX_COUNT\" INTEGER NOT NULL," +
                "\"FACE_MAX_SIZE\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QFACE_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QFaceGroup entity) {
        // Resetting the bindings keeps a reused statement from carrying over the previous group's
        // strings: a null type, icon, userId or companyId is left unbound and stored as NULL.
        stmt.clearBindings();
        String faceGroupId = entity.getFaceGroupId();
        if (faceGroupId != null) {
            stmt.bindString(1, faceGroupId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(5, companyId);
        }
        // From here every field is primitive and bound unconditionally at indices 6 to 13, so zero
        // values are stored as 0.
        stmt.bindDouble(6, entity.getSort());
        // version, an int, is widened to long for bindLong; createTime and updateTime are already
        // long.
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getRow());
        stmt.bindLong(11, entity.getColumn());
        stmt.bindLong(12, entity.getMaxCount());
        stmt.bindLong(13, entity.getFaceMaxSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QFaceGroup entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; any change to the
        // indices must be made in both.
        stmt.clearBindings();
        String faceGroupId = entity.getFaceGroupId();
        if (faceGroupId != null) {
            stmt.bindString(1, faceGroupId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(5, companyId);
        }
        stmt.bindDouble(6, entity.getSort());
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getRow());
        stmt.bindLong(11, entity.getColumn());
        stmt.bindLong(12, entity.getMaxCount());
        stmt.bindLong(13, entity.getFaceMaxSize());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key comes from the first column of this entity's block, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public QFaceGroup readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin: with offset 0, faceGroupId is column 0
        // and faceMaxSize is column 12, and with offset 2 they move to columns 2 and 14.
        return new QFaceGroup(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // faceGroupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // companyId
            cursor.getDouble(offset + 5), // sort
            cursor.getInt(offset + 6), // version
            cursor.getLong(offset + 7), // createTime
            cursor.getLong(offset + 8), // updateTime
            cursor.getInt(offset + 9), // row
            cursor.getInt(offset + 10), // column
            cursor.getInt(offset + 11), // maxCount
            cursor.getInt(offset + 12) // faceMaxSize
        );
    }

    @Override
    public void readEntity(Cursor cursor, QFaceGroup entity, int offset) {
        // Overwrites every field of an existing object with the same indices as the constructor
        // form, so a change to one readEntity needs the same change in the other.
        entity.setFaceGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSort(cursor.getDouble(offset + 5));
        entity.setVersion(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        // row and column sit at offsets 9 and 10, between updateTime and maxCount, matching their
        // Properties ordinals.
        entity.setRow(cursor.getInt(offset + 9));
        entity.setColumn(cursor.getInt(offset + 10));
        entity.setMaxCount(cursor.getInt(offset + 11));
        entity.setFaceMaxSize(cursor.getInt(offset + 12));
    }

    @Override
    protected final String updateKeyAfterInsert(QFaceGroup entity, long rowId) {
        // The key is the faceGroupId already on the entity, so the database row id from the insert
        // plays no part.
        return entity.getFaceGroupId();
    }

    @Override
    public String getKey(QFaceGroup entity) {
        // Null-safe on the entity, returning null for it.
        return entity != null ? entity.getFaceGroupId() : null;
    }

    @Override
    public boolean hasKey(QFaceGroup entity) {
        // Dereferences entity directly, so it needs a non-null entity; a null faceGroupId means no
        // key.
        return entity.getFaceGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
