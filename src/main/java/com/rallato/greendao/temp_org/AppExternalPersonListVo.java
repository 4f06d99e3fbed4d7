/*
 * Represents one outside contact in person-selection lists. It maps its own fields onto the
 * CommonSelectPersonBean contract, so shared picker code reads the name, nickname, IM identifier,
 * avatar and company through the common* methods. Selection is kept in independent booleans
 * (isEnable, isSelect, commonSelect and singleSelected), none of which affects the others.
 * getCommonUnEnable merges quit status, activation, the unusable flag and its own flag into one
 * disabled answer. Equality depends only on extIdentifier and also matches OtherUserBean objects
 * that carry the same identifier.
 */
package com.rallato.greendao.temp_org;

import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

@SuppressWarnings("ALL")
public class AppExternalPersonListVo extends BaseBean implements ViewTypeProvider, CommonSelectPersonBean {

    private Integer  extPersonId;
    private String  extIdentifier;
    private String  extCompanyId;
    private String  name;
    private String  nickname;
    private String  headPortrait;
    private String  codeOrders;//拼音首字母

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Starts true. getCommonUnEnable does not read this flag; it uses commonUnEnable and the other
     * checks instead.
     */
    private boolean isEnable=true;//是否可用
    private String  labelCodes;
    private String  labelNames;
    private String  companyName;
    private String  position;
    private String  phone;
    private String  email;
    private String quitStatus;

    /**人员部门是否已离职*/
    @Override
    public boolean commonQuit() {
        // Only the exact string "1" means quit. A null or any other value counts as not quit.
        return quitStatus != null && quitStatus.equals("1");
    }
    @Override
    public String commonCompanyName() {
        return companyName;
    }

    /** 必传。公司id */
    @Override
    public String commonCompanyId() {
        return extCompanyId;
    }
    /** 必传。userName，user表中真实名字 */
    @Override
    public String commonUserName() {
        return name;
    }
    /** 必传 用户昵称 */
    @Override
    public String commonNickname() {
        return nickname;
    }
    /** 必传IM标识符 */
    @Override
    public String commonidentifier() {
        return extIdentifier;
    }
    /** 必传 用户头像 */
    @Override
    public String commonHeadPortrait() {
        return headPortrait;
    }
    /** 该人员是否是外部员工*/
    @Override
    public boolean commonIsOutContact() {
        // Always true, so every instance reports itself as an outside contact whatever its fields
        // hold.
        return true;
    }
    /** 可选 用户公司所在部门名称 */
    @Override
    public String commonPosition() {
        // Always null, even after setPosition has stored a value in the position field.
        return null;
    }
    /** 是否激活 */
    @Override
    public boolean commonActivation() {
        // status is a public int that starts at 0, so a new instance counts as activated until
        // status is set to something else.
        return status == 0;
    }
    /** 可选，真实用户名 */
    @Override
    public String commonRealUserName() {
        // commonRealUserName and commonRealNickname both return name. The nickname field is
        // reached only through commonNickname and getNickname.
        return name;
    }

    /** 可选，昵称 */
    @Override
    public String commonRealNickname() {
        return commonUserName();
    }
    /** uuid 获取此对象的uuid，如果自动生成毕传。2uuid的规则必须是唯一  */
    private String commonUuid;
    @Override
    public String getCommonUuId() {
        return commonUuid;
    }
    @Override
    public void setCommonUuId(String commonUuId) {
        this.commonUuid = commonUuId;
    }
    /** 会话ID */
    private String commonSessionId;
    @Override
    public String getCommonSessionId() {
        return commonSessionId;
    }
    @Override
    public void setCommonSessionId(String commonSessionId) {
        this.commonSessionId = commonSessionId;
    }
    /** 是否选中 */
    private boolean commonSelect;
    @Override
    public boolean getCommonSelected() {
        return commonSelect;
    }
    @Override
    public void setCommonSelected(boolean selected) {
        this.commonSelect = selected;
    }
    /** 单选是否被选中 */
    private boolean singleSelected;
    @Override
    public boolean getSingleSelected() {
        return singleSelected;
    }
    @Override
    public void setSingleSelected(boolean singleSelected) {
        this.singleSelected = singleSelected;
    }
    /** 是否见面 */
    private boolean commonIsSession;
    @Override
    public boolean getCommonIsSession() {
        return commonIsSession;
    }
    @Override
    public void setCommonIsSession(boolean commonIsSession) {
        this.commonIsSession = commonIsSession;
    }
    /** 该公司是否不可用 */
    private boolean commonUnEnable;
    @Override
    public boolean getCommonUnEnable() {
        // Disabled if any one of four holds: quitStatus is "1", setCommonUnEnable(true) was
        // called, status is not 0, or setCommonUnUse(true) was called. Example: status 2 with
        // everything else at its default returns true, even though the stored commonUnEnable is
        // still false.
        return commonQuit() || commonUnEnable || !commonActivation() || getCommonUnUse();
    }
    @Override
    public void setCommonUnEnable(boolean commonUnEnable) {
        this.commonUnEnable = commonUnEnable;
    }
    /** 是否被删除*/
    private boolean isDeletedSelected;
    @Override
    public void setDeletedSelected(boolean deleted) {
        this.isDeletedSelected=deleted;
    }
    private boolean commonUnUse;
    @Override
    public boolean getCommonUnUse() {
        return commonUnUse;
    }
    @Override
    public void setCommonUnUse(boolean commonUnUse) {
        this.commonUnUse = commonUnUse;
    }
    @Override
    public boolean isDeletedSelected(){
        return isDeletedSelected;
    }
    /**
     * Public and read directly. Only commonActivation interprets it, treating 0 as activated.
     */
    public int status;
    @Override
    public int getItemViewType() {
        // Always returns 306. Unlike the market beans, there is no field or setter to change it.
        return 306;
    }

    public Integer getExtPersonId() {
        return extPersonId;
    }

    public void setExtPersonId(Integer extPersonId) {
        this.extPersonId = extPersonId;
    }

    public String getExtIdentifier() {
        return extIdentifier;
    }

    public void setExtIdentifier(String extIdentifier) {
        this.extIdentifier = extIdentifier;
    }

    public String getExtCompanyId() {
        return extCompanyId;
    }

    public void setExtCompanyId(String extCompanyId) {
        this.extCompanyId = extCompanyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getLabelCodes() {
        return labelCodes;
    }

    public void setLabelCodes(String labelCodes) {
        this.labelCodes = labelCodes;
    }

    public String getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(String labelNames) {
        this.labelNames = labelNames;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQuitStatus() {
        return quitStatus;
    }

    public void setQuitStatus(String quitStatus) {
        this.quitStatus = quitStatus;
    }

    public String getCodeOrders() {
        return codeOrders;
    }

    public void setCodeOrders(String codeOrders) {
        this.codeOrders = codeOrders;
    }

    private boolean isHideNickname;
    @Override
    public boolean isHideNickname() {
        return isHideNickname;
    }

    @Override
    public void setHideNickname(boolean hideNickname) {
        this.isHideNickname=hideNickname;
    }

    /**
     * Separate from commonSelect and singleSelected, so setting one of these flags leaves the
     * other two unchanged.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and any type other than the two below return false.
        if (obj == null) return false;
        if (obj instanceof OtherUserBean) {
            // Compares this extIdentifier with the other object's getIdentifier, so a person and
            // an OtherUserBean with the same IM identifier are equal. equals is called on
            // this.extIdentifier, so it must be set first.
            return this.extIdentifier.equals(((OtherUserBean) obj).getIdentifier());
        } else if (obj instanceof AppExternalPersonListVo) {
            // Two instances are equal when their extIdentifier values match. Name, company and
            // every other field are ignored.
            return this.extIdentifier.equals(((AppExternalPersonListVo) obj).getExtIdentifier());
        } else {
            return false;
        }
    }

}
