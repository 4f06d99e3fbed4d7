/*
 * Maps CartGoodsDetailBean objects to the CART_GOODS_DETAIL_BEAN table for the greenDAO base
 * class. Each column has one ordinal that ties together its Properties entry, its place in
 * createTable, its statement index (ordinal + 1) in both bindValues methods and its cursor
 * position (offset + ordinal) in both readEntity methods, so a column change has to touch all of
 * them in step. The two list fields pass through their own StringJsonConverter on the way in and
 * out. The two primitive fields, status and selected, are the only NOT NULL columns.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.StringJsonConverter;
import com.rallato.greendao.market.CartGoodsDetailBean;
import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for CartGoodsDetailBean, keyed by the Long id.
 */
public class CartGoodsDetailBeanDao extends AbstractDao<CartGoodsDetailBean, Long> {

    /**
     * Read through DaoConfig, as MigrationHelper does, and repeated literally in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "CART_GOODS_DETAIL_BEAN";

    /**
     * Properties of entity CartGoodsDetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is bound at index 1 and read at offset + 0, and the same shift holds for every
         * property below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductTypeCode = new Property(1, String.class, "productTypeCode", false, "PRODUCT_TYPE_CODE");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * Declared as String because the column holds the converter's text, while the entity
         * itself holds a List<String>.
         */
        public final static Property ImageAry = new Property(4, String.class, "imageAry", false, "IMAGE_ARY");
        /**
         * Integer, so it may be null; it is bound through bindLong and read with getInt.
         */
        public final static Property Number = new Property(5, Integer.class, "number", false, "NUMBER");
        public final static Property ProductId = new Property(6, String.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(7, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property SId = new Property(8, String.class, "sId", false, "S_ID");
        public final static Property SkuCode = new Property(9, String.class, "skuCode", false, "SKU_CODE");
        /**
         * Converted like imageAry, with its own converter.
         */
        public final static Property SkuDesc = new Property(10, String.class, "skuDesc", false, "SKU_DESC");
        public final static Property SkuId = new Property(11, String.class, "skuId", false, "SKU_ID");
        /**
         * A primitive int, so it is never null, always bound and backed by a NOT NULL column.
         */
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property UnitPrice = new Property(13, String.class, "unitPrice", false, "UNIT_PRICE");
        public final static Property TrademarkTypeId = new Property(14, String.class, "trademarkTypeId", false, "TRADEMARK_TYPE_ID");
        public final static Property TrademarkTypeName = new Property(15, String.class, "trademarkTypeName", false, "TRADEMARK_TYPE_NAME");
        /**
         * A primitive boolean stored as INTEGER 1 or 0.
         */
        public final static Property Selected = new Property(16, boolean.class, "selected", false, "SELECTED");
    }

    /**
     * Turns the imageAry list into the text stored in IMAGE_ARY and back, and is only called for
     * non-null values in either direction.
     */
    private final StringJsonConverter imageAryConverter = new StringJsonConverter();
    /**
     * Plays the same role for skuDesc and SKU_DESC; each field has its own converter on each DAO
     * instance.
     */
    private final StringJsonConverter skuDescConverter = new StringJsonConverter();

    /**
     * Used without a session; the two-argument form below also links the DAO to a DaoSession.
     */
    public CartGoodsDetailBeanDao(DaoConfig config) {
        super(config);
    }

    public CartGoodsDetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, calling createTable on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order; _id as INTEGER PRIMARY KEY is the SQLite row id,
        // and only STATUS and SELECTED reject NULL, matching their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CART_GOODS_DETAIL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PRODUCT_TYPE_CODE\" TEXT ," + // 1: productTypeCode
                "\"COMPANY_ID\" TEXT ," + // 2: companyId
                "\"CREATE_TIME\" INTEGER ," + // 3: createTime
                "\"IMAGE_ARY\" TEXT ," + // 4: imageAry
                "\"NUMBER\" INTEGER ," + // 5: number
                "\"PRODUCT_ID\" TEXT ," + // 6: productId
                "\"PRODUCT_NAME\" TEXT ," + // 7: productName
                "\"S_ID\" TEXT ," + // 8: sId
                "\"SKU_CODE\" TEXT ," + // 9: skuCode
                "\"SKU_DESC\" TEXT ," + // 10: skuDesc
                "\"SKU_ID\" TEXT ," + // 11: skuId
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"UNIT_PRICE\" TEXT ," + // 13: unitPrice
                "\"TRADEMARK_TYPE_ID\" TEXT ," + // 14: trademarkTypeId
                "\"TRADEMARK_TYPE_NAME\" TEXT ," + // 15: trademarkTypeName
                "\"SELECTED\" INTEGER NOT NULL );"); // 16: selected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With false, dropping a table that does not exist raises an error; MigrationHelper always
        // passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CART_GOODS_DETAIL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CartGoodsDetailBean entity) {
        // The statement is reused across entities, so clearing it first makes every skipped null
        // field go in as NULL rather than as the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the row id and updateKeyAfterInsert copies it
        // back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productTypeCode = entity.getProductTypeCode();
        if (productTypeCode != null) {
            stmt.bindString(2, productTypeCode);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        List<String> imageAry = entity.getImageAry();
        if (imageAry != null) {
            // The converter runs only for a non-null list, and a null list leaves IMAGE_ARY NULL.
            stmt.bindString(5, imageAryConverter.convertToDatabaseValue(imageAry));
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            // DatabaseStatement has no int bind, so the Integer is widened to long.
            stmt.bindLong(6, number);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(7, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(8, productName);
        }
 
        String sId = entity.getSId();
        if (sId != null) {
            stmt.bindString(9, sId);
        }
 
        String skuCode = entity.getSkuCode();
        if (skuCode != null) {
            stmt.bindString(10, skuCode);
        }
 
        List<String> skuDesc = entity.getSkuDesc();
        if (skuDesc != null) {
            stmt.bindString(11, skuDescConverter.convertToDatabaseValue(skuDesc));
        }
 
        String skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindString(12, skuId);
        }
        // Bound with no null check because getStatus returns a primitive; index 13 is ordinal 12
        // plus one.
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
        // true becomes 1 and false becomes 0, which readEntity turns back with != 0.
        stmt.bindLong(17, entity.getSelected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CartGoodsDetailBean entity) {
        // Same bindings for the platform SQLiteStatement, so both versions must keep identical
        // indexes and null rules.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productTypeCode = entity.getProductTypeCode();
        if (productTypeCode != null) {
            stmt.bindString(2, productTypeCode);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        List<String> imageAry = entity.getImageAry();
        if (imageAry != null) {
            stmt.bindString(5, imageAryConverter.convertToDatabaseValue(imageAry));
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(6, number);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(7, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(8, productName);
        }
 
        String sId = entity.getSId();
        if (sId != null) {
            stmt.bindString(9, sId);
        }
 
        String skuCode = entity.getSkuCode();
        if (skuCode != null) {
            stmt.bindString(10, skuCode);
        }
 
        List<String> skuDesc = entity.getSkuDesc();
        if (skuDesc != null) {
            stmt.bindString(11, skuDescConverter.convertToDatabaseValue(skuDesc));
        }
 
        String skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindString(12, skuId);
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
        // The key is column offset + 0, and a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CartGoodsDetailBean readEntity(Cursor cursor, int offset) {
        // Reads each field at offset plus its ordinal, where offset is the first column of this
        // entity in the row; with offset 0, PRODUCT_NAME comes from column 7 and SELECTED from
        // column 16. The argument order has to match the bean's constructor. A NULL column gives
        // null, except for status and selected, which are read directly.
        CartGoodsDetailBean entity = new CartGoodsDetailBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productTypeCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : imageAryConverter.convertToEntityProperty(cursor.getString(offset + 4)), // imageAry
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // productName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // skuCode
            cursor.isNull(offset + 10) ? null : skuDescConverter.convertToEntityProperty(cursor.getString(offset + 10)), // skuDesc
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // skuId
            cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // unitPrice
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // trademarkTypeId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // trademarkTypeName
            cursor.getShort(offset + 16) != 0 // selected
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CartGoodsDetailBean entity, int offset) {
        // Overwrites every field of an existing object with the row's values, using the same
        // offsets and conversions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductTypeCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // NULL is checked before conversion, so the converter never receives null and the field is
        // set to null.
        entity.setImageAry(cursor.isNull(offset + 4) ? null : imageAryConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setProductId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSkuCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSkuDesc(cursor.isNull(offset + 10) ? null : skuDescConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setSkuId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setUnitPrice(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTrademarkTypeId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTrademarkTypeName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // getShort(...) != 0 maps 1 to true and 0 to false.
        entity.setSelected(cursor.getShort(offset + 16) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(CartGoodsDetailBean entity, long rowId) {
        // Stores the SQLite row id chosen for an insert back in the object, e.g. a new cart line
        // that becomes row 12 gets id 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CartGoodsDetailBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CartGoodsDetailBean entity) {
        // Dereferences entity, so it must not be null; a null id means no key has been set or
        // copied back yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
