/*
 * Maps VirtualUserInfoModel objects to rows of the VIRTUAL_USER_INFO_MODEL table for greenDAO's
 * AbstractDao, keyed by the text deviceUUId. All ten fields are strings. bindValues binds each
 * non-null one as parameters 1 to 10, and readEntity reads cursor columns offset + 0 to offset +
 * 9, turning SQL NULL into a null field. Only the key column is NOT NULL; the other nine may be
 * empty. Properties, createTable, the bind indices, the constructor argument order and the cursor
 * offsets share one column order, so adding or moving a field means changing all of them together.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.greendao.login.VirtualUserInfoModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VirtualUserInfoModelDao extends AbstractDao<VirtualUserInfoModel, String> {

    public static final String TABLENAME = "VIRTUAL_USER_INFO_MODEL";

    /**
     * Properties of entity VirtualUserInfoModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java name deviceUUId maps to the column DEVICE_UUID. Because the two are spelled
         * differently, raw SQL must use the column name, while query builders can use this
         * Property.
         */
        public final static Property DeviceUUId = new Property(0, String.class, "deviceUUId", true, "DEVICE_UUID");
        public final static Property VisitorId = new Property(1, String.class, "visitorId", false, "VISITOR_ID");
        public final static Property VisitorName = new Property(2, String.class, "visitorName", false, "VISITOR_NAME");
        public final static Property CityCode = new Property(3, String.class, "cityCode", false, "CITY_CODE");
        public final static Property CountyCode = new Property(4, String.class, "countyCode", false, "COUNTY_CODE");
        public final static Property DeviceToken = new Property(5, String.class, "deviceToken", false, "DEVICE_TOKEN");
        /**
         * IDENTIFIER here is an ordinary nullable column, not the key; the key is DEVICE_UUID.
         */
        public final static Property Identifier = new Property(6, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Imei = new Property(7, String.class, "imei", false, "IMEI");
        public final static Property PlatformType = new Property(8, String.class, "platformType", false, "PLATFORM_TYPE");
        public final static Property ProvinceCode = new Property(9, String.class, "provinceCode", false, "PROVINCE_CODE");
    };


    public VirtualUserInfoModelDao(DaoConfig config) {
        super(config);
    }
    
    public VirtualUserInfoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // For example, with ifNotExists false the statement starts CREATE TABLE
        // "VIRTUAL_USER_INFO_MODEL" and fails if the table exists. With true it starts CREATE
        // TABLE IF NOT EXISTS, and SQLite then leaves an existing table as it is.
        db.execSQL("CREATE TABLE " + constraint + "\"VIRTUAL_USER_INFO_MODEL\" (" +
                "\"DEVICE_UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: deviceUUId
                "\"VISITOR_ID\" TEXT," + // 1: visitorId
                "\"VISITOR_NAME\" TEXT," + // 2: visitorName
                "\"CITY_CODE\" TEXT," + // 3: cityCode
                "\"COUNTY_CODE\" TEXT," + // 4: countyCode
                "\"DEVICE_TOKEN\" TEXT," + // 5: deviceToken
                "\"IDENTIFIER\" TEXT," + // 6: identifier
                "\"IMEI\" TEXT," + // 7: imei
                "\"PLATFORM_TYPE\" TEXT," + // 8: platformType
                "\"PROVINCE_CODE\" TEXT);"); // 9: provinceCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIRTUAL_USER_INFO_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VirtualUserInfoModel entity) {
        // Clearing first is what makes the null checks below work. Any field skipped for being
        // null stays NULL, instead of keeping the value bound for the previous entity when the
        // statement is reused.
        stmt.clearBindings();
 
        String deviceUUId = entity.getDeviceUUId();
        if (deviceUUId != null) {
            // Parameter n + 1 holds property ordinal n. A null deviceUUId leaves parameter 1 NULL,
            // which the NOT NULL primary key rejects on insert.
            stmt.bindString(1, deviceUUId);
        }
 
        String visitorId = entity.getVisitorId();
        if (visitorId != null) {
            stmt.bindString(2, visitorId);
        }
 
        String visitorName = entity.getVisitorName();
        if (visitorName != null) {
            stmt.bindString(3, visitorName);
        }
 
        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(4, cityCode);
        }
 
        String countyCode = entity.getCountyCode();
        if (countyCode != null) {
            stmt.bindString(5, countyCode);
        }
 
        String deviceToken = entity.getDeviceToken();
        if (deviceToken != null) {
            stmt.bindString(6, deviceToken);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            // Parameter 7 is the plain IDENTIFIER column, ordinal 6, and it is unrelated to the
            // key.
            stmt.bindString(7, identifier);
        }
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(8, imei);
        }
 
        String platformType = entity.getPlatformType();
        if (platformType != null) {
            stmt.bindString(9, platformType);
        }
 
        String provinceCode = entity.getProvinceCode();
        if (provinceCode != null) {
            // Parameter 10 is the last column. Every field here is a nullable string, so no
            // parameter is bound unconditionally, and a model with only deviceUUId set stores NULL
            // in the nine other columns.
            stmt.bindString(10, provinceCode);
        }
    }

    /**
     * This overload binds the same values for the raw Android statement as the DatabaseStatement
     * overload does, and both must keep the same ten indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VirtualUserInfoModel entity) {
        stmt.clearBindings();
 
        String deviceUUId = entity.getDeviceUUId();
        if (deviceUUId != null) {
            stmt.bindString(1, deviceUUId);
        }
 
        String visitorId = entity.getVisitorId();
        if (visitorId != null) {
            stmt.bindString(2, visitorId);
        }
 
        String visitorName = entity.getVisitorName();
        if (visitorName != null) {
            stmt.bindString(3, visitorName);
        }
 
        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(4, cityCode);
        }
 
        String countyCode = entity.getCountyCode();
        if (countyCode != null) {
            stmt.bindString(5, countyCode);
        }
 
        String deviceToken = entity.getDeviceToken();
        if (deviceToken != null) {
            stmt.bindString(6, deviceToken);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(7, identifier);
        }
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(8, imei);
        }
 
        String platformType = entity.getPlatformType();
        if (platformType != null) {
            stmt.bindString(9, platformType);
        }
 
        String provinceCode = entity.getProvinceCode();
        if (provinceCode != null) {
            stmt.bindString(10, provinceCode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, and it starts at offset so rows of
        // joined queries can be read too.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VirtualUserInfoModel readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the ten-argument constructor. Every argument is a String,
        // so swapping two columns would still compile; the order here must be checked against the
        // column order by hand.
        VirtualUserInfoModel entity = new VirtualUserInfoModel(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // deviceUUId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // visitorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // visitorName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cityCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // countyCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceToken
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // identifier
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imei
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // platformType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // provinceCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VirtualUserInfoModel entity, int offset) {
        // Refills an existing entity in place, column by column, with the same null handling and
        // the same offsets as the constructor form.
        entity.setDeviceUUId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVisitorId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVisitorName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCountyCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIdentifier(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImei(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlatformType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProvinceCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(VirtualUserInfoModel entity, long rowId) {
        // rowId is ignored because the key is the text deviceUUId, which the entity already holds.
        return entity.getDeviceUUId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VirtualUserInfoModel entity) {
        // A null entity yields a null key instead of being dereferenced.
        if(entity != null) {
            return entity.getDeviceUUId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VirtualUserInfoModel entity) {
        // This dereferences the entity, so the entity must not be null; a null deviceUUId counts
        // as having no key.
        return entity.getDeviceUUId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks the entity as updatable, which the setter-based readEntity form
        // supports.
        return true;
    }
    
}
