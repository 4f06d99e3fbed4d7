/*
 * Holds one product entry as a plain bean, with its product and SKU ids, SKU descriptions, several
 * images, quantity, status, price as a string and a selection flag, and reports a list view type
 * through ViewTypeProvider. The only derived value is the display price: getShowPrice first asks
 * category() whether the product type code gets special pricing. For such items whose trademark
 * type id is "-1", the unit price is multiplied by 45 with plain double arithmetic. Every other
 * item returns the stored string.
 */
package com.rallato.greendao.market;

import com.rallato.library.bean.BaseBean;

import java.util.List;

import app.util4.StringHelper;

import ui.adapter.ViewTypeProvider;

/**
 * Fields start null, zero or false, except viewType. The no-arg constructor leaves them that way,
 * and the full constructor sets every field except viewType.
 */
public class CartGoodsDetailBean extends BaseBean implements ViewTypeProvider {
    /** id */
    private Long id ;
    /** 商品类目 */
    private String productTypeCode ;
    /** 所属公司id */
    private String companyId ;
    private Long createTime ;
    /** 图片 */
    private List<String> imageAry ;
    /** 数量 */
    private Integer number ;
    /** 商品id */
    private String productId ;
    /** 商品名称 */
    private String productName ;
    /** 门店门店id */
    private String sId ;
    /** sku编号（商品规格编号） */
    private String skuCode ;
    /** sku描述（商品规格描述） */
    private List<String> skuDesc ;
    /** sku编号（商品规格编号） */
    private String skuId ;
    /** 状态 */
    private int status ;
    /** 售价 */
    private String unitPrice ;
    /** 商标类型id */
    private String trademarkTypeId ;
    private String trademarkTypeName;
    /**
     * Selection flag read by both getSelected and isSelected, which return the same field.
     */
    private boolean selected ;
    /** 是否是类目 */
    public boolean category() {
        // Only the exact code "1000001" counts. Null, empty or any other code returns false, so
        // those items always show the raw unit price.
        return productTypeCode != null && productTypeCode.equals("1000001");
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

    public List<String> getImageAry() {
        return this.imageAry;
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

    /**
     * getSId and getsId both read sId, and setSId and setsId both write it.
     */
    public String getSId() {
        return this.sId;
    }

    public boolean getSelected() {
        return this.selected;
    }
    /**
     * Three cases. A non-category item returns unitPrice unchanged, which may be null. A category
     * item with a null price returns "0". A category item with a price returns it unchanged unless
     * trademarkTypeId is "-1", in which case it is scaled by 45.
     */
    public String getShowPrice(){
        if (category()){
            if (unitPrice != null){
                // This parsed number is used only on the "-1" path. The other category path
                // returns the original string, so its format is kept exactly as stored.
                double price = StringHelper.toDoubleOrZero(unitPrice);
                String cuccenssId = this.trademarkTypeId;
                // Example: productTypeCode "1000001", unitPrice "10" and trademarkTypeId "-1" give
                // 10.0 * 45.0 = 450.0, returned as "450.0". The same item with any other trademark
                // id, or with a null id, returns "10".
                if (cuccenssId != null && "-1".equals(cuccenssId)){
                    // Multiplies as a double and concatenates the result, so the output always
                    // takes Java's double-to-string form with a decimal point, unlike the
                    // untouched strings returned by the other branches.
                    return "" + price * 45.0;
                }else {
                    return unitPrice;
                }
            }else {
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

    public String getSkuId() {
        return this.skuId;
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

    public int getViewType() {
        return this.viewType;
    }

    public String getsId() {
        return this.sId;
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

    public void setImageAry(List<String> imageAry) {
        this.imageAry = imageAry;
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

    public void setSkuId(String skuId) {
        this.skuId = skuId;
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

    public void setsId(String sId) {
        this.sId = sId;
    }

    public CartGoodsDetailBean() {
    }

    /**
     * Sets every field except viewType, which keeps its starting value of 4181. Both lists are
     * stored as the passed references.
     */
    public CartGoodsDetailBean(Long id, String productTypeCode, String companyId, Long createTime, List<String> imageAry, Integer number, String productId, String productName, String sId, String skuCode, List<String> skuDesc, String skuId, int status, String unitPrice, String trademarkTypeId, String trademarkTypeName, boolean selected) {
        this.id = id;
        this.productTypeCode = productTypeCode;
        this.companyId = companyId;
        this.createTime = createTime;
        this.imageAry = imageAry;
        this.number = number;
        this.productId = productId;
        this.productName = productName;
        this.sId = sId;
        this.skuCode = skuCode;
        this.skuDesc = skuDesc;
        this.skuId = skuId;
        this.status = status;
        this.unitPrice = unitPrice;
        this.trademarkTypeId = trademarkTypeId;
        this.trademarkTypeName = trademarkTypeName;
        this.selected = selected;
    }
}
