/*
 * Describes a company the user can switch to, with its id, identifier, abbreviation and full name,
 * and also serves as a list row by reporting a fixed view type to the adapter layer.
 */
package com.rallato.greendao.login;

import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

/**
 * 另一个公司
 *
 */

public class LoginCompany extends BaseBean implements ViewTypeProvider {
    /**
     * Every instance reports this same value, so an adapter that mixes row kinds can tell these
     * rows apart only if the other kinds use different values.
     */
    public static final int TYPE_OTHER_COMPANY_ITEM = 0x112;
    /*公司id*/
    private String companyId;
    /**公司标识*/
    private String identifier;
    /*公司简称*/
    private String companyAbbreviation;
    /**公司名*/
    private String companyName;

    /**
     * Stores the four values as given, with no checks.
     */
    public LoginCompany(String companyId, String identifier, String companyAbbreviation, String companyName) {
        this.companyId = companyId;
        this.identifier = identifier;
        this.companyAbbreviation = companyAbbreviation;
        this.companyName = companyName;
    }

    public String getCompanyAbbreviation() {
        return this.companyAbbreviation;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public int getItemViewType() {
        return TYPE_OTHER_COMPANY_ITEM;
    }

    /**
     * Leaves all four fields null until they are set.
     */
    public LoginCompany() {
    }

    public void setCompanyAbbreviation(String companyAbbreviation) {
        this.companyAbbreviation = companyAbbreviation;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
