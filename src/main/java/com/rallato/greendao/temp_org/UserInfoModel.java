/*
 * Models one organisation user for indexed contact lists, with profile and job fields, selection
 * and enable flags, and a changeable row view type. The display name prefers the nickname and
 * falls back to the username. getTarget hands that same name to the SuspensionIndexBean base.
 * Equality compares the identifier against either another UserInfoModel or an OtherUserBean.
 * onClick opens the user detail page for the logged-in user's company when an identifier is set.
 */
package com.rallato.greendao.temp_org;

import app.config.LoginProvider;

import android.content.Context;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.greendao.temp_org.OtherUserBean;

import app.util4.StringHelper;

import contact.index.SuspensionIndexBean;

import org.fendarel.OrgNavigator;

import ui.adapter.ViewTypeProvider;

public class UserInfoModel extends SuspensionIndexBean implements ViewTypeProvider, IApiBean {

    // 标识
    private String identifier;
    private String loginUserIdentifier;
    // 页面渲染时用来辨别类型。
    public int itemViewType = 261;
    // 用户名
    private String username;
    // 昵称
    private String nickname;
    //头像地址
    private String headPortrait;
    //手机号
    private String phone;
    //邮箱
    private String email;
    private String workEmail;

    // 账号
    private String account;
    //职位
    private String positionName;
    //状态
    private int status;
    // 工号
    private String jobNumber;
    //是否是主要负责人
    private Integer principal;
    //职位id
    private String positionId;
    //副职id
    private String deputyPositionId;
    //副职名称
    private String deputyPositionName;
    //关系
    private Integer friendFlag;
    //是否在职
    private Integer statusToCompany;

    /**
     * UI state kept on the model itself: selection starts false and enable starts true.
     */
    private boolean isSelect;

    //是否已分配（已是子管理员）
    private boolean allocated;

    private boolean isEnable = true;

    /**
     * Two getters (getIsShowPhoneImage, isShowPhoneImage) and two setters (setIsShowPhoneImage,
     * setShowPhoneImage) all read or write this one field.
     */
    private boolean isShowPhoneImage = false;

    @Override
    public boolean equals(Object obj) {

        // A null argument returns false before any cast or field access.
        if (obj == null) {
            return false;
        }
        // OtherUserBean entries are matched by identifier too, so a list of either type can be
        // searched with a UserInfoModel.
        if (obj instanceof OtherUserBean) {
            // Calls equals on this model's identifier, so the identifier must be set before the
            // model is compared.
            return identifier.equals(((OtherUserBean) obj).getIdentifier());
        } else if (obj instanceof UserInfoModel) {
            return identifier.equals(((UserInfoModel) obj).getIdentifier());
        }
        return false;
    }

    public String getAccount() {
        return account;
    }

    public String getDeputyPositionId() {
        return deputyPositionId;
    }

    public String getDeputyPositionName() {
        return deputyPositionName;
    }

    public String getEmail() {
        return email;
    }

    public Integer getFriendFlag() {
        return friendFlag;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean getIsShowPhoneImage() {
        return isShowPhoneImage;
    }

    @Override
    public int getItemViewType() {
        return itemViewType;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getLoginUserIdentifier() {
        return loginUserIdentifier;
    }

    public String getName() {
        // Example: nickname "Amy" and username "amy01" give "Amy". A nickname that
        // StringHelper.isBlank reports as blank gives "amy01".
        return StringHelper.isBlank(nickname) ? username : nickname;
    }

    public String getNickname() {
        // Uses the same fallback as getName, with an extra length check before the nickname is
        // returned.
        return StringHelper.isBlank(nickname) ? username : nickname.length() > 0 ? nickname : username;
    }

    public String getPhone() {
        return phone;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public Integer getPrincipal() {
        return principal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getStatusToCompany() {
        return statusToCompany;
    }

    @Override
    public String getTarget() {
        return getName();
    }

    public String getUsername() {
        return username;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public boolean getAllocated() {
        return allocated;
    }

    /** Only activated users (status other than 1) who are not yet allocated can be picked. */
    public boolean canAllocated() {
        // Example: status 0 with allocated false gives true, while status 1, or allocated true,
        // gives false.
        return status != 1 && !allocated;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isShowPhoneImage() {
        return isShowPhoneImage;
    }

    public void onClick(Context context) {
        // Does nothing for a blank identifier. Otherwise it passes null as the second argument and
        // the company id of the logged-in user, read from the login provider at click time.
        if (!StringHelper.isBlank(identifier)) {
            OrgNavigator.openUserDetail(context, null, identifier, LoginProvider.LoginProviderHelper.getProvider().getLoginUser().getCompanyId());
        }
    }


    public void setAccount(String account) {

        this.account = account;
    }


    public void setDeputyPositionId(String deputyPositionId) {
        this.deputyPositionId = deputyPositionId;
    }

    public void setDeputyPositionName(String deputyPositionName) {
        this.deputyPositionName = deputyPositionName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setFriendFlag(Integer friendFlag) {
        this.friendFlag = friendFlag;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIsShowPhoneImage(boolean showPhoneImage) {
        isShowPhoneImage = showPhoneImage;
    }

    /**
     * getItemViewType returns this field, so the change applies to the next render that reads the
     * view type.
     */
    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setLoginUserIdentifier(String loginUserIdentifier) {
        this.loginUserIdentifier = loginUserIdentifier;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPrincipal(Integer principal) {
        this.principal = principal;
    }

    /**
     * Only sets the flag; canAllocated is not checked here, so callers decide which users may be
     * selected.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShowPhoneImage(boolean showPhoneImage) {
        isShowPhoneImage = showPhoneImage;
    }

    public void setStatusToCompany(Integer statusToCompany) {
        this.statusToCompany = statusToCompany;
    }

    /**
     * Also changes what getName and getTarget return whenever the nickname is blank.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }
}
