/*
 * Holds the basic profile of one user as plain fields with getters and setters, plus a list of
 * display rows, and reports a fixed view type so it can sit in a list handled through
 * ViewTypeProvider. All fields are wrapper types or references, so anything not set stays null
 * except securityLevel, which starts as true.
 */
package com.rallato.clientapp.org.userdetail.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.library.bean.BaseBean;

import java.util.List;

import ui.adapter.ViewTypeProvider;

/**
 * 用户详情信息
 */
public class BaseUserInfoModel extends BaseBean implements ViewTypeProvider, IApiBean {
    /**用户账号标识（UserInfo唯一）*/
    private String identifier;
    /**用户账号名称*/
    private String nickname;
    /**用户隐私等级 false:加密 true:公开*/
    private Boolean securityLevel = true;
    /**市code】*/
    private String cityCode;
    /**是否我的联系人】*/
    private Boolean contact;
    /**县区code】*/
    private String countyCode;
    /**是否是好友】*/
    private Boolean friend;
    /**头像uri】*/
    private String headPortrait;
    /**手机号】*/
    private String phone;
    /**省code】*/
    private String provinceCode;
    /**是否为陌生人*/
    private Boolean stranger;

    /**展示的信息*/
    private List<BaseBean> showItemInfos;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * contact, friend and stranger are separate nullable flags; nothing here keeps them consistent
     * with one another, so each must be read on its own.
     */
    public Boolean getContact() {
        return contact;
    }

    public void setContact(Boolean contact) {
        this.contact = contact;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public Boolean getFriend() {
        return friend;
    }

    public void setFriend(Boolean friend) {
        this.friend = friend;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * Starts as true, but the setter accepts null, so callers reading it as a boolean should check
     * for null first.
     */
    public Boolean getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(Boolean securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * Typed as BaseBean so rows of different kinds, such as ShowItemProfileBean, can share one
     * list; the stored list is returned as is, not copied.
     */
    public List<BaseBean> getShowItemInfos() {
        return showItemInfos;
    }

    public void setShowItemInfos(List<BaseBean> showItemInfos) {
        this.showItemInfos = showItemInfos;
    }

    public Boolean getStranger() {
        return stranger;
    }

    public void setStranger(Boolean stranger) {
        this.stranger = stranger;
    }

    /**
     * 0x1001 matches no case in UserDetailAdapter.onCreateViewHolder, so in that adapter this bean
     * would be shown by a BlankViewHolder.
     */
    @Override
    public int getItemViewType() {
        return 0x1001;
    }
}
