/*
 * Describes one title-and-content row of a user profile and reports the view type that
 * UserDetailAdapter turns into an ItemProfileViewHolder, which reads the flags here to mask or
 * space the content.
 */
package com.rallato.clientapp.org.userdetail.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

public class ShowItemProfileBean extends BaseBean implements ViewTypeProvider, IApiBean {
    /**展示的信息类型】*/
    private Integer itemType;
    /**展示的标题】*/
    private String showTitle;

    /**展示内容】*/
    private String showContent;
    /**展示的内容唯一ID*/
    private String itemId;
    /**用户隐私等级 false:加密 true:公开*/
    private Boolean securityLevel = true;
    /**
     * When true, and the row is public with more than 8 characters, ItemProfileViewHolder spaces
     * the content into groups of 3, 4 and the rest.
     */
    private boolean isPhone;
    private boolean isEmail;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Defaults to true; ItemProfileViewHolder masks only on an explicit false, so null is shown
     * like public.
     */
    public Boolean getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(Boolean securityLevel) {
        this.securityLevel = securityLevel;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setPhone(boolean phone) {
        isPhone = phone;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public void setEmail(boolean email) {
        isEmail = email;
    }

    @Override
    public int getItemViewType() {
        return 0x109;
    }
}
