/*
 * Maps GoodsDetailBean objects to rows of the GOODS_DETAIL_BEAN SQLite table and back for
 * greenDAO's AbstractDao. Properties, createTable, both bindValues overloads and both readEntity
 * methods share one seventeen-column order. Most fields are boxed and nullable, with null stored
 * as SQL NULL. status and selected are primitives, kept in NOT NULL columns and always bound. The
 * List<String> skuDesc goes through a StringJsonConverter to a single TEXT column on write and
 * back on read. As with the other Long-keyed tables, a null id on insert lets SQLite choose the
 * rowid, which updateKeyAfterInsert copies into the entity.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.StringJsonConverter;
import com.rallato.greendao.market.GoodsDetailBean;
import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for GoodsDetailBean, keyed by the Long id.
 */
public class GoodsDetailBeanDao extends AbstractDao<GoodsDetailBean, Long> {

    /**
     * Kept equal to the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "GOODS_DETAIL_BEAN";

    /**
     * Properties of entity GoodsDetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are cursor positions relative to offset and one less than the bind slots.
         * Status and Selected are declared with primitive int.class and boolean.class, which
         * matches their NOT NULL columns; the rest use boxed types and allow NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CompanyId = new Property(1, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property Number = new Property(4, Integer.class, "number", false, "NUMBER");
        public final static Property ProductId = new Property(5, String.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(6, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductTypeCode = new Property(7, String.class, "productTypeCode", false, "PRODUCT_TYPE_CODE");
        public final static Property ProductTypeName = new Property(8, String.class, "productTypeName", false, "PRODUCT_TYPE_NAME");
        public final static Property SId = new Property(9, String.class, "sId", false, "S_ID");
        public final static Property SkuCode = new Property(10, String.class, "skuCode", false, "SKU_CODE");
        public final static Property SkuDesc = new Property(11, String.class, "skuDesc", false, "SKU_DESC");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property UnitPrice = new Property(13, String.class, "unitPrice", false, "UNIT_PRICE");
        public final static Property TrademarkTypeId = new Property(14, String.class, "trademarkTypeId", false, "TRADEMARK_TYPE_ID");
        public final static Property TrademarkTypeName = new Property(15, String.class, "trademarkTypeName", false, "TRADEMARK_TYPE_NAME");
        public final static Property Selected = new Property(16, boolean.class, "selected", false, "SELECTED");
    }

    /**
     * A single converter instance serves both bindValues overloads and both readEntity methods,
     * turning the skuDesc list into the TEXT stored in SKU_DESC and back.
     */
    private final StringJsonConverter skuDescConverter = new StringJsonConverter();

    public GoodsDetailBeanDao(DaoConfig config) {
        super(config);
    }

    public GoodsDetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creating over an existing table a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only STATUS and SELECTED carry NOT NULL, because their entity fields are primitives and
        // bindValues binds them every time.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_DETAIL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMPANY_ID\" TEXT ," + // 1: companyId
                "\"CREATE_TIME\" INTEGER ," + // 2: createTime
                "\"IMAGE\" TEXT ," + // 3: image
                "\"NUMBER\" INTEGER ," + // 4: number
                "\"PRODUCT_ID\" TEXT ," + // 5: productId
                "\"PRODUCT_NAME\" TEXT ," + // 6: productName
                "\"PRODUCT_TYPE_CODE\" TEXT ," + // 7: productTypeCode
                "\"PRODUCT_TYPE_NAME\" TEXT ," + // 8: productTypeName
                "\"S_ID\" TEXT ," + // 9: sId
                "\"SKU_CODE\" TEXT ," + // 10: skuCode
                "\"SKU_DESC\" TEXT ," + // 11: skuDesc
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"UNIT_PRICE\" TEXT ," + // 13: unitPrice
                "\"TRADEMARK_TYPE_ID\" TEXT ," + // 14: trademarkTypeId
                "\"TRADEMARK_TYPE_NAME\" TEXT ," + // 15: trademarkTypeName
                "\"SELECTED\" INTEGER NOT NULL );"); // 16: selected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_DETAIL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsDetailBean entity) {
        // Nullable fields below are skipped when null, so clearing first makes them NULL rather
        // than leaving the previous entity's value. For example, an image bound for one row would
        // otherwise be written again for a following row whose image is null.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and the INTEGER PRIMARY KEY column then takes a new rowid
        // from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(2, companyId);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        // The Integer is widened to long for bindLong and read back with getInt, so any int value
        // comes back unchanged.
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(5, number);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(6, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(7, productName);
        }
 
        String productTypeCode = entity.getProductTypeCode();
        if (productTypeCode != null) {
            stmt.bindString(8, productTypeCode);
        }
 
        String productTypeName = entity.getProductTypeName();
        if (productTypeName != null) {
            stmt.bindString(9, productTypeName);
        }
 
        String sId = entity.getSId();
        if (sId != null) {
            stmt.bindString(10, sId);
        }
 
        String skuCode = entity.getSkuCode();
        if (skuCode != null) {
            stmt.bindString(11, skuCode);
        }
 
        // A null list leaves SKU_DESC NULL and reads back as null. A non-null list, even an empty
        // one, is passed to the converter and stored as whatever text it returns.
        List<String> skuDesc = entity.getSkuDesc();
        if (skuDesc != null) {
            stmt.bindString(12, skuDescConverter.convertToDatabaseValue(skuDesc));
        }
        // status is a primitive int, so it is bound on every call with no null check, which fills
        // the NOT NULL column.
        stmt.bindLong(13, entity.getStatus());
 
        String unitPrice = entity.getUnitPrice();
        if (unitPrice != null) {
            stmt.bindString(14, unitPrice);
        }
 
        String trademarkTypeId = entity.getTrademarkTypeId();
        if (trademarkTypeId != null) {
            stmt.bindString(15, trademarkTypeId);
        }
 
        String trademarkTypeName = entity.getTrademarkTypeName();
        if (trademarkTypeName != null) {
            stmt.bindString(16, trademarkTypeName);
        }
        // Stored as 1 or 0. readEntity treats any nonzero value as true.
        stmt.bindLong(17, entity.getSelected() ? 1L: 0L);
    }

    /**
     * Binds the same values in the same slots as the DatabaseStatement overload, for Android's
     * SQLiteStatement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsDetailBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(2, companyId);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(5, number);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(6, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(7, productName);
        }
 
        String productTypeCode = entity.getProductTypeCode();
        if (productTypeCode != null) {
            stmt.bindString(8, productTypeCode);
        }
 
        String productTypeName = entity.getProductTypeName();
        if (productTypeName != null) {
            stmt.bindString(9, productTypeName);
        }
 
        String sId = entity.getSId();
        if (sId != null) {
            stmt.bindString(10, sId);
        }
 
        String skuCode = entity.getSkuCode();
        if (skuCode != null) {
            stmt.bindString(11, skuCode);
        }
 
        List<String> skuDesc = entity.getSkuDesc();
        if (skuDesc != null) {
            stmt.bindString(12, skuDescConverter.convertToDatabaseValue(skuDesc));
        }
        stmt.bindLong(13, entity.getStatus());
 
        String unitPrice = entity.getUnitPrice();
        if (unitPrice != null) {
            stmt.bindString(14, unitPrice);
        }
 
        String trademarkTypeId = entity.getTrademarkTypeId();
        if (trademarkTypeId != null) {
            stmt.bindString(15, trademarkTypeId);
        }
 
        String trademarkTypeName = entity.getTrademarkTypeName();
        if (trademarkTypeName != null) {
            stmt.bindString(16, trademarkTypeName);
        }
        stmt.bindLong(17, entity.getSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id, the first of this entity's columns starting at offset. A NULL there yields a
        // null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GoodsDetailBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order and the cursor positions. Two
        // neighbouring String arguments swapped here would still compile but fill the wrong
        // fields. status and selected skip the isNull test because their columns are NOT NULL.
        // SKU_DESC text is handed to the converter only when it is not NULL.
        GoodsDetailBean entity = new GoodsDetailBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // number
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // productTypeCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // productTypeName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // skuCode
            cursor.isNull(offset + 11) ? null : skuDescConverter.convertToEntityProperty(cursor.getString(offset + 11)), // skuDesc
            cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // unitPrice
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // trademarkTypeId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // trademarkTypeName
            cursor.getShort(offset + 16) != 0 // selected
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoodsDetailBean entity, int offset) {
        // Refreshes an existing object in place with the same mapping and converter as the
        // constructor path, so holders of this reference see the reloaded row, including a newly
        // parsed skuDesc list.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setProductId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProductName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductTypeCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProductTypeName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSkuCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSkuDesc(cursor.isNull(offset + 11) ? null : skuDescConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setUnitPrice(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTrademarkTypeId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTrademarkTypeName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSelected(cursor.getShort(offset + 16) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(GoodsDetailBean entity, long rowId) {
        // Example: after inserting with a null id, SQLite assigns rowid 5, the entity's id becomes
        // 5, and 5 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GoodsDetailBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoodsDetailBean entity) {
        // Needs a non-null entity. It is true only once an id has been set, for example after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // GoodsDetailBean has setters, and the base DAO writes into existing objects through
        // updateKeyAfterInsert and the in-place readEntity.
        return true;
    }

}
