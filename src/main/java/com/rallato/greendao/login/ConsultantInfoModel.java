/*
 * Carries a consultant's profile (company, phone, name and its pinyin, portrait, identity strings,
 * module and a numeric type) as a Serializable value object. Most fields are public, so callers
 * can read and write them directly or through the matching getters and setters, which do nothing
 * beyond the field access.
 */
package com.rallato.greendao.login;

import java.io.Serializable;

public class ConsultantInfoModel implements Serializable {
    /**
     * A fixed serial id keeps already serialized instances readable after compatible changes such
     * as adding or reordering fields.
     */
    private static final long serialVersionUID = 3065450601673789798L;

    public String companyId;
    public String companyName;
    /**
     * The only private field; it starts at 0 for the no-argument constructor, but the full
     * constructor and the setter overwrite it with whatever is passed, null included.
     */
    private Integer consultantType = 0;
    public String headPortrait;
    public String identifier;
    public String identitys;
    public String phone;
    public String professionalModule;
    public String username;
    public String usernamePinyin;

    /**
     * Copies each argument as given, with no checks.
     */
    public ConsultantInfoModel(String companyId, String companyName, Integer consultantType, String headPortrait, String identifier, String identitys, String phone, String professionalModule, String username, String usernamePinyin) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.consultantType = consultantType;
        this.headPortrait = headPortrait;
        this.identifier = identifier;
        this.identitys = identitys;
        this.phone = phone;
        this.professionalModule = professionalModule;
        this.username = username;
        this.usernamePinyin = usernamePinyin;
    }

    /**
     * Used when fields are filled in afterwards; every String stays null and consultantType stays
     * 0.
     */
    public ConsultantInfoModel() {
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    /**
     * Returns an Integer, so callers that unbox it must handle a null stored through the
     * constructor or setter.
     */
    public Integer getConsultantType() {
        return this.consultantType;
    }

    public String getHeadPortrait() {
        return this.headPortrait;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getIdentitys() {
        return this.identitys;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getProfessionalModule() {
        return this.professionalModule;
    }

    public String getUsername() {
        return this.username;
    }

    public String getUsernamePinyin() {
        return this.usernamePinyin;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setConsultantType(Integer consultantType) {
        this.consultantType = consultantType;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentitys(String identitys) {
        this.identitys = identitys;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfessionalModule(String professionalModule) {
        this.professionalModule = professionalModule;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsernamePinyin(String usernamePinyin) {
        this.usernamePinyin = usernamePinyin;
    }
}
