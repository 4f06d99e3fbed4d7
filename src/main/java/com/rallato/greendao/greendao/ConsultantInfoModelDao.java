/*
 * Maps ConsultantInfoModel objects to rows of the CONSULTANT_INFO_MODEL table and back for
 * greenDAO's AbstractDao, which calls these hooks when it writes statements and reads cursors. The
 * Properties ordinals, the column order in createTable, the 1-based bind indices and the cursor
 * offsets all follow one fixed ten-column layout, so moving a column in one place means moving it
 * in all of them. The primary key is the text identifier supplied by the caller rather than a
 * generated row id, so an insert never changes an entity's key. Null fields are stored as SQL NULL
 * and read back as null.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.login.ConsultantInfoModel;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for ConsultantInfoModel, keyed by the String identifier.
 */
public class ConsultantInfoModelDao extends AbstractDao<ConsultantInfoModel, String> {

    /**
     * Same name as the quoted literal in createTable and dropTable; changing one without the
     * others makes them disagree.
     */
    public static final String TABLENAME = "CONSULTANT_INFO_MODEL";

    /**
     * Properties of entity ConsultantInfoModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each first argument is the column's position in the row layout, equal to the bind index
         * minus one and to the readEntity cursor offset; for example Username is ordinal 8, bind
         * index 9, cursor column offset + 8.
         */
        public final static Property CompanyId = new Property(0, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyName = new Property(1, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property ConsultantType = new Property(2, Integer.class, "consultantType", false, "CONSULTANT_TYPE");
        public final static Property HeadPortrait = new Property(3, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        /**
         * The only property whose fourth argument marks it as primary key, which is why readKey,
         * getKey, hasKey and updateKeyAfterInsert all use identifier.
         */
        public final static Property Identifier = new Property(4, String.class, "identifier", true, "IDENTIFIER");
        public final static Property Identitys = new Property(5, String.class, "identitys", false, "IDENTITYS");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property ProfessionalModule = new Property(7, String.class, "professionalModule", false, "PROFESSIONAL_MODULE");
        public final static Property Username = new Property(8, String.class, "username", false, "USERNAME");
        public final static Property UsernamePinyin = new Property(9, String.class, "usernamePinyin", false, "USERNAME_PINYIN");
    }


    public ConsultantInfoModelDao(DaoConfig config) {
        super(config);
    }

    public ConsultantInfoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table throws, so
        // a caller that may run it twice must pass true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDENTIFIER is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row whose identifier is
        // null or repeats an existing one; every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONSULTANT_INFO_MODEL\" (" +
                "\"COMPANY_ID\" TEXT ," + // 0: companyId
                "\"COMPANY_NAME\" TEXT ," + // 1: companyName
                "\"CONSULTANT_TYPE\" INTEGER ," + // 2: consultantType
                "\"HEAD_PORTRAIT\" TEXT ," + // 3: headPortrait
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL ," + // 4: identifier
                "\"IDENTITYS\" TEXT ," + // 5: identitys
                "\"PHONE\" TEXT ," + // 6: phone
                "\"PROFESSIONAL_MODULE\" TEXT ," + // 7: professionalModule
                "\"USERNAME\" TEXT ," + // 8: username
                "\"USERNAME_PINYIN\" TEXT );"); // 9: usernamePinyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONSULTANT_INFO_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConsultantInfoModel entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is written as NULL instead of keeping a value bound for the previous entity on the
        // same reused statement.
        stmt.clearBindings();
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(1, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(2, companyName);
        }
 
        Integer consultantType = entity.getConsultantType();
        if (consultantType != null) {
            // The Integer is unboxed and widened to long; SQLite stores it as INTEGER and
            // readEntity reads it back with getInt.
            stmt.bindLong(3, consultantType);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(4, headPortrait);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            // A null identifier leaves parameter 5 NULL, which the NOT NULL primary key turns into
            // a failed insert.
            stmt.bindString(5, identifier);
        }
 
        String identitys = entity.getIdentitys();
        if (identitys != null) {
            stmt.bindString(6, identitys);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String professionalModule = entity.getProfessionalModule();
        if (professionalModule != null) {
            stmt.bindString(8, professionalModule);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String usernamePinyin = entity.getUsernamePinyin();
        if (usernamePinyin != null) {
            stmt.bindString(10, usernamePinyin);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both must
     * use identical indices or rows written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConsultantInfoModel entity) {
        stmt.clearBindings();
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(1, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(2, companyName);
        }
 
        Integer consultantType = entity.getConsultantType();
        if (consultantType != null) {
            stmt.bindLong(3, consultantType);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(4, headPortrait);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(5, identifier);
        }
 
        String identitys = entity.getIdentitys();
        if (identitys != null) {
            stmt.bindString(6, identitys);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String professionalModule = entity.getProfessionalModule();
        if (professionalModule != null) {
            stmt.bindString(8, professionalModule);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String usernamePinyin = entity.getUsernamePinyin();
        if (usernamePinyin != null) {
            stmt.bindString(10, usernamePinyin);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 4 holds IDENTIFIER; offset shifts every read when this entity's columns
        // start later in a joined row, so offset 10 reads the key from column 14.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    public ConsultantInfoModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // columns 0 to 9; each isNull check turns SQL NULL into a Java null instead of the empty
        // string or zero the cursor getters would return.
        ConsultantInfoModel entity = new ConsultantInfoModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // companyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // consultantType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headPortrait
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // identifier
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // identitys
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // professionalModule
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // username
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // usernamePinyin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConsultantInfoModel entity, int offset) {
        // Refills an existing instance in place with the same column mapping, so an object already
        // held in memory can be brought up to date without creating a new one.
        entity.setCompanyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompanyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConsultantType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setHeadPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdentitys(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProfessionalModule(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUsernamePinyin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final String updateKeyAfterInsert(ConsultantInfoModel entity, long rowId) {
        // The key is the caller-supplied identifier, so the SQLite rowId is ignored and the entity
        // is left unchanged.
        return entity.getIdentifier();
    }

    @Override
    public String getKey(ConsultantInfoModel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConsultantInfoModel entity) {
        // Requires a non-null entity; any non-null identifier, even an empty string, counts as
        // having a key.
        return entity.getIdentifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
