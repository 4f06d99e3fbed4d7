/*
 * Holds one product entry as a plain bean, with a single main image, a category code and name, SKU
 * data, quantity, status, price as a string and a selection flag, and reports a list view type
 * through ViewTypeProvider. Its fields match the other market bean except for the single image and
 * the category name, and its category check accepts four codes instead of one. getShowPrice
 * depends on category(): category items with trademark type id "-1" have their price multiplied by
 * 45 through DecimalUtil, and every other item gets the stored string back.
 */
package com.rallato.greendao.market;

import com.rallato.library.bean.BaseBean;

import java.util.List;

import app.util4.DecimalUtil;
import app.util4.StringHelper;

import ui.adapter.ViewTypeProvider;

public class GoodsDetailBean extends BaseBean implements ViewTypeProvider {
    /** id */
    private Long id ;
    /** 所属公司id */
    private String companyId ;
    private Long createTime ;
    /** 主图 */
    private String image ;
    /** 数量 */
    private Integer number ;
    /** 商品id */
    private String productId ;
    /** 商品名称 */
    private String productName ;
    /** 商品类目 */
    private String productTypeCode ;
    /** 商品类目名称 */
    private String productTypeName ;
    /** 门店门店id */
    private String sId ;
    /** sku编号（商品规格编号） */
    private String skuCode ;
    /** sku描述（商品规格描述） */
    private List<String> skuDesc ;
    /** 状态 */
    private int status ;
    /** 售价 */
    private String unitPrice ;
    /** 商标类型id */
    private String trademarkTypeId ;
    /** 商标类型名称 */
    private String trademarkTypeName ;
    /**
     * Selection flag read by both getSelected and isSelected, which return the same field.
     */
    private boolean selected ;

    /** 是否是类目 */
    public boolean category() {
        // Codes rejected by StringHelper.isBlank are not categories. The guard is needed because a
        // switch on a null String throws NullPointerException.
        if (StringHelper.isBlank(productTypeCode)) {
            return false;
        }
        // Only the four exact codes 1000001 to 1000004 count as categories. Matching is exact and
        // case-sensitive, so a code with padding or any other text returns false.
        switch (productTypeCode) {
            case "1000001":
            case "1000002":
            case "1000003":
            case "1000004":
                return true;
            default:
                return false;
        }
    }
    public String getCompanyId() {
        return this.companyId;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public Long getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }
    /**
     * Starts as 4181 for every instance. getItemViewType returns this field, so setViewType
     * changes the view type an adapter sees for this item.
     */
    private int viewType = 4181;
    @Override
    public int getItemViewType() {
        return viewType;
    }

    public Integer getNumber() {
        return this.number;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getProductTypeCode() {
        return this.productTypeCode;
    }

    public String getProductTypeName() {
        return this.productTypeName;
    }

    public String getSId() {
        return this.sId;
    }

    public boolean getSelected() {
        return this.selected;
    }
    /**
     * Three cases. A non-category item returns unitPrice unchanged, which may be null. A category
     * item with a null price returns "0". A category item with a price is scaled only when
     * trademarkTypeId is "-1"; otherwise the stored string is returned.
     */
    public String getShowPrice(){
        if (category()){
            if (unitPrice != null){
                double price = StringHelper.toDoubleOrZero(unitPrice);
                // A null trademarkTypeId needs no separate check, because "-1".equals(null) is
                // false and the item falls to the unchanged-price branch. Example: a category item
                // with unitPrice "12.5" and trademarkTypeId "7" returns "12.5".
                if ("-1".equals(trademarkTypeId)) {
                    // Multiplies through DecimalUtil using decimal strings rather than a
                    // plain double product, then prints doubleValue, so "10" gives "450.0" just as
                    // in the cart bean. A price that can't be parsed is first turned into 0.
                    return DecimalUtil.Multiplier.multiply2(String.valueOf(price), String.valueOf(45)).doubleValue() + "";
                }else {
                    return unitPrice;
                }
            }else {
                // A category item with no price shows "0", while a non-category item with no price
                // gets null from the last branch, so callers can receive null only in that case.
                return "0";
            }
        }else {
            return unitPrice;
        }
    }
    public String getSkuCode() {
        return this.skuCode;
    }

    public List<String> getSkuDesc() {
        return this.skuDesc;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTrademarkTypeId() {
        return this.trademarkTypeId;
    }

    public String getTrademarkTypeName() {
        return this.trademarkTypeName;
    }

    public String getUnitPrice() {
        return this.unitPrice;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public void setSkuDesc(List<String> skuDesc) {
        this.skuDesc = skuDesc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrademarkTypeId(String trademarkTypeId) {
        this.trademarkTypeId = trademarkTypeId;
    }

    public void setTrademarkTypeName(String trademarkTypeName) {
        this.trademarkTypeName = trademarkTypeName;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Sets every field except viewType, which keeps its starting value of 4181. The skuDesc list
     * is stored as the passed reference.
     */
    public GoodsDetailBean(Long id, String companyId, Long createTime, String image, Integer number, String productId, String productName, String productTypeCode, String productTypeName, String sId, String skuCode, List<String> skuDesc, int status, String unitPrice, String trademarkTypeId, String trademarkTypeName, boolean selected) {
        this.id = id;
        this.companyId = companyId;
        this.createTime = createTime;
        this.image = image;
        this.number = number;
        this.productId = productId;
        this.productName = productName;
        this.productTypeCode = productTypeCode;
        this.productTypeName = productTypeName;
        this.sId = sId;
        this.skuCode = skuCode;
        this.skuDesc = skuDesc;
        this.status = status;
        this.unitPrice = unitPrice;
        this.trademarkTypeId = trademarkTypeId;
        this.trademarkTypeName = trademarkTypeName;
        this.selected = selected;
    }

    /**
     * Leaves every field at its default: objects null, status 0, selected false and viewType 4181.
     */
    public GoodsDetailBean() {
    }
}
