/*
 * Carries one user's record within a company as plain nullable fields: company and department
 * identity, job details, contact data, roles, options and the same display-row list that
 * BaseUserInfoModel holds. There is no logic beyond getters and setters, and every field,
 * including the flags and numbers, is a wrapper type that stays null until set. The class
 * implements IApiBean but not ViewTypeProvider, so it cannot be placed directly in a
 * UserDetailAdapter list, whose getItemViewType casts each non-null element to that interface.
 */
package com.rallato.clientapp.org.userdetail.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.library.bean.BaseBean;

import java.util.List;

import com.rallato.clientapp.org.home.bean.UserInDepartmentBean;

public class UserAllCompanyInfo extends BaseBean implements IApiBean {
    /**
     * 用户所在的企业id
     */
    private String companyId;
    /**
     * 用户所在的企业名称
     */
    private String companyName;
    /**
     * 【是否我的联系人】
     */
    private Boolean contact;
    /**
     * 【部门名称】
     */
    private String departmentName;
    /**
     * 【部门集合】
     */
    private List<UserInDepartmentBean> departments;
    /**
     * 【邮箱】
     */
    private String email;
    /**
     * 【入职时间】
     */
    private Long entryDate;
    /**
     * 【是否是好友】
     */
    private Boolean friend;
    /**
     * 【性别】
     */
    private Integer gender;
    /**
     * 【头像uri】
     */
    private String headPortrait;
    /**
     * 用户账号标识（UserInfo唯一）
     */
    private String identifier;
    /**
     * 【工号】
     */
    private String jobNumber;
    /**
     * 【昵称】
     */
    private String nickname;
    /**
     * 用户-手机号
     */
    private String phone;
    /**
     * 【职位名称】
     */
    private String positionName;
    /**
     * 【备注】
     */
    private String remark;
    /**
     * 【角色】
     */
    private UserRoleModel roles;
    /**
     * 用户隐私等级
     */
    private Integer securityLevel;
    /**
     * 展示的信息
     */
    private List<BaseBean> showItemInfos;
    /**
     * 【是否为陌生人】
     */
    private Boolean stranger;
    /**
     * 选项信息
     */
    private List<CompanyOptionBean> userOptions;
    /**
     * 【用户名】
     */
    private String username;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * contact, friend and stranger are independent nullable flags; no setter updates the others.
     */
    public Boolean getContact() {
        return contact;
    }

    public void setContact(Boolean contact) {
        this.contact = contact;
    }

    /**
     * departmentName is a single string kept beside the departments list; the setters do not
     * derive one from the other, so both must be filled when both are used.
     */
    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this bean and by
     * anyone else holding it.
     */
    public List<UserInDepartmentBean> getDepartments() {
        return departments;
    }

    public void setDepartments(List<UserInDepartmentBean> departments) {
        this.departments = departments;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A Long rather than a long, so a missing entry date comes back as null and unboxing it would
     * throw.
     */
    public Long getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Long entryDate) {
        this.entryDate = entryDate;
    }

    public Boolean getFriend() {
        return friend;
    }

    public void setFriend(Boolean friend) {
        this.friend = friend;
    }

    /**
     * Integer, so a missing gender is null; the meaning of each value is not defined in this
     * class.
     */
    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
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

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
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

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public UserRoleModel getRoles() {
        return roles;
    }

    public void setRoles(UserRoleModel roles) {
        this.roles = roles;
    }

    /**
     * Unlike the Boolean securityLevel in BaseUserInfoModel and ShowItemProfileBean, this one is
     * an Integer with no default, so values cannot be passed between them without a conversion.
     */
    public Integer getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(Integer securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * Typed as BaseBean so display rows such as ShowItemProfileBean can be stored; returned
     * without copying.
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
     * Holds CompanyOptionBean entries; null until set, so callers should check before iterating.
     */
    public List<CompanyOptionBean> getUserOptions() {
        return userOptions;
    }

    public void setUserOptions(List<CompanyOptionBean> userOptions) {
        this.userOptions = userOptions;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
