/*
 * Carries one person for member and picker lists, combining public profile fields with private
 * selection flags that the CommonSelectPersonBean methods read and write. Identity is the
 * identifier alone, because equals and hashCode look at nothing else. So a set or list lookup
 * finds a member whatever its names or flags, and update() then refreshes the shown details of the
 * bean already held. Several CommonSelectPersonBean answers are fixed rather than stored: no
 * position, never quit, always activated, never an outside contact. getTarget picks the display
 * name, preferring username over showName.
 */
package com.rallato.greendao.temp_org;

import ui.adapter.ViewTypeProvider;
import java.io.Serializable;

import contact.index.SuspensionIndexBean;

/**
 * A person shown in member lists (group members, picked people): ids, names, avatar and the
 * list's own marks (selected, pinned to the top, enabled). A bean made with a key and a picture
 * (for example "add" or "delete") is an action cell rather than a person.
 */
public class OtherUserBean extends SuspensionIndexBean implements Serializable, CommonSelectPersonBean, ViewTypeProvider {

    public String identifier;
    public String account;
    public String headPortrait;
    public String showName;
    public String nickname;
    public String username;
    /** Pinyin of the name, used to sort and index the list. */
    public String usernamePinyin;
    public int role;
    /** 1: an app user (see TransferGroupActivity, which keeps only those). */
    public int userPlatform;
    public String companyId;
    public String companyName;
    /**
     * 0 for a bean made with the no-argument constructor, which sets no picture.
     */
    public int resId;
    public boolean isSelect;
    public boolean isTop;
    /**
     * Starts true, unlike the other flags, so a new bean is enabled until setEnable(false) is
     * called.
     */
    private boolean enable = true;

    // 通用选人状态（CommonSelectPersonBean）
    private boolean singleSelected;
    /**
     * False by default, like the other selection flags below; none of them takes part in equals or
     * hashCode.
     */
    private boolean commonSelected;
    private boolean commonUnEnable;
    private boolean commonUnUse;
    private boolean commonIsSession;
    private String commonSessionId;
    private String commonUuId;
    private boolean hideNickname;
    private boolean deletedSelected;

    public OtherUserBean() {
    }

    /** An action cell: its key stands in the identifier, its picture in resId. */
    public OtherUserBean(String identifier, int resId) {
        this.identifier = identifier;
        this.resId = resId;
    }

    /** Takes the person's changed details (picture, names, company) from a fresher copy of the same member. */
    public void update(OtherUserBean other) {
        // Copies six display fields, nulls included, so a null in other clears the value here.
        // identifier, account, role, companyId and the list flags stay as they were. A null other
        // throws NullPointerException.
        headPortrait = other.headPortrait;
        showName = other.showName;
        nickname = other.nickname;
        username = other.username;
        usernamePinyin = other.usernamePinyin;
        companyName = other.companyName;
    }

    /** A person row of the department pickers (GroupSelectOrgDepartmentAdapter: 313, 展示人员). */
    @Override
    public int getItemViewType() {
        // The same view type for every bean, action cells included, since it depends on neither
        // resId nor identifier.
        return 313;
    }

    @Override
    public String getTarget() {
        // Prefers username when it has text, otherwise showName. For example, username "" with
        // showName "A" gives "A", and a null username with a null showName gives null.
        return username != null && !username.isEmpty() ? username : showName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsernamePinyin() {
        return usernamePinyin;
    }

    public void setUsernamePinyin(String usernamePinyin) {
        this.usernamePinyin = usernamePinyin;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUserPlatform() {
        return userPlatform;
    }

    public void setUserPlatform(int userPlatform) {
        this.userPlatform = userPlatform;
    }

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

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The same person: same identifier. */
    @Override
    public boolean equals(Object o) {
        // The same-object check comes first, so a bean with a null identifier still equals itself.
        if (this == o) return true;
        if (!(o instanceof OtherUserBean)) return false;
        OtherUserBean other = (OtherUserBean) o;
        // Two distinct beans with null identifiers are not equal, and a subclass instance with the
        // same identifier counts as equal.
        return identifier != null && identifier.equals(other.identifier);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal beans share an identifier and so a hash. Every null
        // identifier hashes to 0, and equals then tells those beans apart by reference.
        return identifier == null ? 0 : identifier.hashCode();
    }

    @Override
    public String commonCompanyId() {
        return companyId;
    }

    @Override
    public String commonHeadPortrait() {
        return headPortrait;
    }

    @Override
    public String commonNickname() {
        return nickname;
    }

    @Override
    public String commonRealNickname() {
        // Returns nickname, the same as commonNickname; the stored hideNickname flag does not
        // change what either method returns.
        return nickname;
    }

    @Override
    public String commonUserName() {
        return username;
    }

    @Override
    public String commonRealUserName() {
        // Returns the same value as commonUserName: both give username unchanged.
        return username;
    }

    @Override
    public String commonidentifier() {
        return identifier;
    }

    @Override
    public String commonPosition() {
        // This bean holds no position, so every caller gets null.
        return null;
    }

    @Override
    public String commonCompanyName() {
        return companyName;
    }

    @Override
    public boolean commonQuit() {
        return false;
    }

    @Override
    public boolean commonActivation() {
        return true;
    }

    @Override
    public boolean commonIsOutContact() {
        return false;
    }

    @Override
    public boolean getCommonIsSession() {
        return commonIsSession;
    }

    @Override
    public void setCommonIsSession(boolean commonIsSession) {
        this.commonIsSession = commonIsSession;
    }

    @Override
    public String getCommonSessionId() {
        // No other method in this class reads commonSessionId or commonUuId; each is returned
        // exactly as it was set.
        return commonSessionId;
    }

    @Override
    public void setCommonSessionId(String commonSessionId) {
        this.commonSessionId = commonSessionId;
    }

    @Override
    public String getCommonUuId() {
        return commonUuId;
    }

    @Override
    public void setCommonUuId(String commonUuId) {
        this.commonUuId = commonUuId;
    }

    @Override
    public boolean isHideNickname() {
        return hideNickname;
    }

    @Override
    public void setHideNickname(boolean hideNickname) {
        this.hideNickname = hideNickname;
    }

    @Override
    public boolean isDeletedSelected() {
        return deletedSelected;
    }

    @Override
    public void setDeletedSelected(boolean deletedSelected) {
        this.deletedSelected = deletedSelected;
    }

    @Override
    public boolean getSingleSelected() {
        // singleSelected and commonSelected are separate flags, and setting one leaves the other
        // unchanged.
        return singleSelected;
    }

    @Override
    public void setSingleSelected(boolean singleSelected) {
        this.singleSelected = singleSelected;
    }

    @Override
    public boolean getCommonSelected() {
        return commonSelected;
    }

    @Override
    public void setCommonSelected(boolean commonSelected) {
        this.commonSelected = commonSelected;
    }

    @Override
    public boolean getCommonUnEnable() {
        // Returned as set, false by default; nothing else in this class reads commonUnEnable or
        // commonUnUse.
        return commonUnEnable;
    }

    @Override
    public void setCommonUnEnable(boolean commonUnEnable) {
        this.commonUnEnable = commonUnEnable;
    }

    @Override
    public boolean getCommonUnUse() {
        return commonUnUse;
    }

    @Override
    public void setCommonUnUse(boolean commonUnUse) {
        this.commonUnUse = commonUnUse;
    }
}
