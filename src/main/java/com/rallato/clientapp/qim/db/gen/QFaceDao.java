/*
 * Maps QFace objects to the QFACE table through greenDAO's AbstractDao, keyed by the faceId
 * string. bindValues writes each field at the bind index one above its Properties ordinal, and
 * readEntity reads the same fields from cursor columns starting at a given offset. Properties,
 * createTable, bindValues and both readEntity methods must therefore list the eight columns in one
 * order. The four String columns may be NULL, while sort, width, height and createTime are
 * primitives held in NOT NULL columns.
 */
package com.rallato.clientapp.qim.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.clientapp.qim.api.face.bean.QFace;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QFACE" (entity QFace).
 */
public class QFaceDao extends AbstractDao<QFace, String> {

    public static final String TABLENAME = "QFACE";

    public static class Properties {
        /**
         * The primary key, and the value getKey and hasKey look at.
         */
        public final static Property FaceId = new Property(0, String.class, "faceId", true, "FACE_ID");
        public final static Property FaceGroupId = new Property(1, String.class, "faceGroupId", false, "FACE_GROUP_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * Held as a Java double and stored in a REAL column.
         */
        public final static Property Sort = new Property(4, double.class, "sort", false, "SORT");
        public final static Property Width = new Property(5, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(6, int.class, "height", false, "HEIGHT");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
    }

    public QFaceDao(DaoConfig config) {
        super(config);
    }

    public QFaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primitive fields get NOT NULL columns, which bindValues satisfies by always binding
        // them; a row inserted without them fails the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"QFACE\" (" +
                "\"FACE_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"FACE_GROUP_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"URL\" TEXT," +
                "\"SORT\" REAL NOT NULL," +
                "\"WIDTH\" INTEGER NOT NULL," +
                "\"HEIGHT\" INTEGER NOT NULL," +
                "\"CREATE_TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QFACE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QFace entity) {
        // Clearing first matters because the statement can be reused: a null faceGroupId, name or
        // url is left unbound and so stored as NULL rather than as the previous face's value.
        stmt.clearBindings();
        String faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindString(1, faceId);
        }
        String faceGroupId = entity.getFaceGroupId();
        if (faceGroupId != null) {
            stmt.bindString(2, faceGroupId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // Primitives are bound unconditionally, so a width of 0 is stored as 0, never as NULL;
        // sort goes to index 5 as a double.
        stmt.bindDouble(5, entity.getSort());
        stmt.bindLong(6, entity.getWidth());
        stmt.bindLong(7, entity.getHeight());
        stmt.bindLong(8, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QFace entity) {
        // Mirror of the DatabaseStatement overload for a raw SQLiteStatement; both must keep the
        // same indices and null handling.
        stmt.clearBindings();
        String faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindString(1, faceId);
        }
        String faceGroupId = entity.getFaceGroupId();
        if (faceGroupId != null) {
            stmt.bindString(2, faceGroupId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindDouble(5, entity.getSort());
        stmt.bindLong(6, entity.getWidth());
        stmt.bindLong(7, entity.getHeight());
        stmt.bindLong(8, entity.getCreateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the faceId from the first column of this entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public QFace readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns are read in Properties order; with offset 4, faceId comes from
        // column 4 and createTime from column 11. The primitive columns are read without a null
        // check because the table declares them NOT NULL.
        return new QFace(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // faceId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // faceGroupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getDouble(offset + 4), // sort
            cursor.getInt(offset + 5), // width
            cursor.getInt(offset + 6), // height
            cursor.getLong(offset + 7) // createTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, QFace entity, int offset) {
        // Refreshes a given QFace in place, using the same column indices as the constructor form.
        entity.setFaceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFaceGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.getDouble(offset + 4));
        entity.setWidth(cursor.getInt(offset + 5));
        entity.setHeight(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(QFace entity, long rowId) {
        // Returns the faceId the caller set and ignores the SQLite row id, since the database does
        // not generate this key.
        return entity.getFaceId();
    }

    @Override
    public String getKey(QFace entity) {
        return entity != null ? entity.getFaceId() : null;
    }

    @Override
    public boolean hasKey(QFace entity) {
        // A null faceId counts as no key; the entity itself must be non-null, unlike in getKey.
        return entity.getFaceId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
