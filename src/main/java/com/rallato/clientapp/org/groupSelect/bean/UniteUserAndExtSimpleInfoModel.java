/*
 * Adapts a user record to the CommonSelectPersonBean interface, so person-selection lists can read
 * name, avatar, company and state through the common* methods. The view keeps its selection,
 * session, disabled and hidden-nickname flags on the same object. Data fields come either from
 * setters or from the three-argument constructor, which copies a UserInfoModel and adds a company.
 * The UI flags change only through their setters. The derived checks commonActivation, commonQuit
 * and getCommonUnEnable are worked out from status, quitStatus and the flags on each call rather
 * than stored.
 */
package com.rallato.clientapp.org.groupSelect.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.greendao.temp_org.UserInfoModel;
import com.rallato.library.bean.BaseBean;

public class UniteUserAndExtSimpleInfoModel extends BaseBean implements CommonSelectPersonBean, IApiBean {

    private String headPortrait;
    private String identifier;
    private String nickname;
    /**
     * Compared with 0 by commonActivation: 0 means active and any other value means inactive, so
     * an instance built with the no-argument constructor keeps 0 and counts as active.
     */
    private int status;
    private String username;
    /**
     * Only the exact string "1" counts as quit in commonQuit; null, "0" or any other value does
     * not.
     */
    private String quitStatus;
    /**
     * Chooses what PersonSelectedViewHolder shows under the name: the company name when true, the
     * position otherwise.
     */
    private boolean isOutContact = false;
    private String companyId;
    private String companyName;


    private boolean isSelected;// =false，不选中，true，选中
    private boolean commonIsSession;
    private String commonSessionId;
    private boolean commonUnEnable;
    private boolean commonUnUse;
    private String commonUuid;
    private boolean isDeletedSelect;
    private boolean isHideNickname;

    /**
     * Separate from isSelected; it is read and written only through getSingleSelected and
     * setSingleSelected, and nothing here ties the two together.
     */
    private boolean singleSelected;


    @Override
    public boolean commonActivation() {
        return status ==0;
    }

    @Override
    public String commonCompanyId() {
        return companyId;
    }

    @Override
    public String commonCompanyName() {
        return companyName;
    }

    @Override
    public String commonHeadPortrait() {
        return headPortrait;
    }

    @Override
    public boolean commonIsOutContact() {
        return isOutContact;
    }

    @Override
    public String commonNickname() {
        return nickname;
    }

    /**
     * Always null, because this model stores no position.
     */
    @Override
    public String commonPosition() {
        return null;
    }

    @Override
    public boolean commonQuit() {
        return "1".equals(quitStatus);
    }

    /**
     * Returns the same nickname as commonNickname, and commonRealUserName likewise matches
     * commonUserName, since no separate real values are kept.
     */
    @Override
    public String commonRealNickname() {
        return nickname;
    }

    @Override
    public String commonRealUserName() {
        return username;
    }

    @Override
    public String commonUserName() {
        return username;
    }

    @Override
    public String commonidentifier() {
        return identifier;
    }

    @Override
    public boolean getCommonIsSession() {
        return commonIsSession;
    }

    @Override
    public boolean getCommonSelected() {
        return isSelected;
    }

    @Override
    public String getCommonSessionId() {
        return commonSessionId;
    }

    @Override
    public boolean getCommonUnEnable() {
        // Disabling takes priority: a quit user, an explicitly disabled row or an inactive status
        // (for example status 2) returns true before commonUnUse is read.
        if (commonQuit()||commonUnEnable || !commonActivation()){
            return true;
        }
        // An active, not-quit, not-disabled row is still reported as disabled when
        // setCommonUnUse(true) was called.
        return getCommonUnUse();
    }

    @Override
    public boolean getCommonUnUse() {
        return commonUnUse;
    }

    @Override
    public String getCommonUuId() {
        return commonUuid;
    }

    @Override
    public void setCommonIsSession(boolean isSession) {
        this.commonIsSession =isSession;
    }

    @Override
    public void setCommonSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public void setCommonSessionId(String sessionId) {
        commonSessionId =sessionId;
    }

    @Override
    public void setCommonUnEnable(boolean isUnEnable) {
        this.commonUnEnable = isUnEnable;
    }

    @Override
    public void setCommonUnUse(boolean isUnUse) {
        this.commonUnUse = isUnUse;
    }

    @Override
    public void setCommonUuId(String uuid) {
        this.commonUuid = uuid;
    }

    @Override
    public boolean isDeletedSelected() {
        return isDeletedSelect;
    }

    @Override
    public boolean isHideNickname() {
        return isHideNickname;
    }

    @Override
    public void setDeletedSelected(boolean isDeleted) {
        this.isDeletedSelect = isDeleted;
    }

    @Override
    public void setHideNickname(boolean isHide) {
        this.isHideNickname = isHide;
    }

    @Override
    public void setSingleSelected(boolean singleSelected) {
        this.singleSelected = singleSelected;
    }

    @Override
    public boolean getSingleSelected() {
        return singleSelected;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getQuitStatus() {
        return quitStatus;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setQuitStatus(String quitStatus) {
        this.quitStatus = quitStatus;
    }

    public void setOutContact(boolean outContact) {
        isOutContact = outContact;
    }

    /**
     * Copies the display fields from the given UserInfoModel, which must not be null. It forces
     * quitStatus to "0", so the result never counts as quit until setQuitStatus changes it, and
     * isOutContact stays false.
     */
    public UniteUserAndExtSimpleInfoModel(UserInfoModel user, String companyId, String companyName) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.headPortrait = user.getHeadPortrait();
        this.identifier = user.getIdentifier();
        this.nickname = user.getNickname();
        this.status = user.getStatus();
        this.username = user.getUsername();
        this.quitStatus = "0";
    }


    /**
     * Leaves every field at its Java default: quitStatus null (not quit), status 0 (active), and
     * all flags false.
     */
    public UniteUserAndExtSimpleInfoModel() {
    }

}
