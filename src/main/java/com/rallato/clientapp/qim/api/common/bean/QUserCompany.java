/*
 * Plain bean describing a user in one company: the company id, its full and short names, the
 * user's position there, and the username with a pinyin form. It stores whatever is passed to its
 * setters; no method checks or derives a value.
 */
package com.rallato.clientapp.qim.api.common.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

public class QUserCompany implements QIApiBean {

    /**
     * 公司id
     */
    private String companyId;

    /**
     * 公司名称
     */
    private String companyName;

    /**
     * 公司简称
     */
    private String companySimpleName;

    /**
     * 职位名称
     */
    private String positionName;

    private String usernamePinyin;
    /**
     * 用户名
     */
    private String username;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanySimpleName() {
        return companySimpleName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getUsername() {
        return username;
    }

    public String getUsernamePinyin() {
        return usernamePinyin;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanySimpleName(String companySimpleName) {
        this.companySimpleName = companySimpleName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsernamePinyin(String usernamePinyin) {
        this.usernamePinyin = usernamePinyin;
    }

    /**
     * Prints only companyId, companyName, positionName and username; companySimpleName and
     * usernamePinyin are omitted, so two objects with the same printed text can still differ in
     * those fields.
     */
    @Override
    public String toString() {
        return "QUserCompany{" +
                "companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", positionName='" + positionName + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
