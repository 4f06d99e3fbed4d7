/*
 * Maps QzdDirectorLendInfo objects to the single-column QZD_DIRECTOR_LEND_INFO table through
 * greenDAO's AbstractDao. The only stored value is the String identifier, which is also the
 * primary key, so a row records nothing except that this identifier is present. SQLite never
 * generates the key, so the caller must set it before inserting.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.login.QzdDirectorLendInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for QzdDirectorLendInfo, keyed by the String identifier.
 */
public class QzdDirectorLendInfoDao extends AbstractDao<QzdDirectorLendInfo, String> {

    public static final String TABLENAME = "QZD_DIRECTOR_LEND_INFO";

    /**
     * Properties of entity QzdDirectorLendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Identifier = new Property(0, String.class, "identifier", true, "IDENTIFIER");
    }


    public QzdDirectorLendInfoDao(DaoConfig config) {
        super(config);
    }

    public QzdDirectorLendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of NOT NULL on the text key, an entity with a null identifier is left unbound
        // and the database rejects the insert instead of generating a key.
        db.execSQL("CREATE TABLE " + constraint + "\"QZD_DIRECTOR_LEND_INFO\" (" +
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL );"); // 0: identifier
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QZD_DIRECTOR_LEND_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QzdDirectorLendInfo entity) {
        // greenDAO reuses this statement. Without the clear, a null identifier would keep the
        // previous entity's bound value instead of binding NULL.
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QzdDirectorLendInfo entity) {
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads at the offset because a joined cursor may place other tables' columns before this
        // one; a NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public QzdDirectorLendInfo readEntity(Cursor cursor, int offset) {
        QzdDirectorLendInfo entity = new QzdDirectorLendInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // identifier
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QzdDirectorLendInfo entity, int offset) {
        entity.setIdentifier(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }

    @Override
    protected final String updateKeyAfterInsert(QzdDirectorLendInfo entity, long rowId) {
        // rowId is ignored because a text primary key is not the SQLite rowid; the identifier the
        // entity already holds is returned unchanged.
        return entity.getIdentifier();
    }

    @Override
    public String getKey(QzdDirectorLendInfo entity) {
        if(entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QzdDirectorLendInfo entity) {
        // Needs a non-null entity; an entity with a null identifier counts as having no key.
        return entity.getIdentifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
