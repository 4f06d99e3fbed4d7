package com.rallato.greendao.login;

import java.io.Serializable;
import java.util.List;

/**
 * The company side of the logged-in user, as the server returns it (getUserCompanyInfo): whether
 * the user has a company, its names, logo, certification and VIP state, and the user's
 * permissions and roles in it.
 */
public class LoginCompanyModel implements Serializable {

    public boolean hasCompany;

    public String identifier;

    public String companyName;

    public String companySimpleName;

    public String companyAuthName;

    public String companyLogo;

    /** 是否认证: 1-认证中 ... 6-已认证; null when the server sends none. */
    public Integer hasAuthentication;

    public Boolean vipLevel;

    public UserPermissionBean userPermissionModel;

    private List<RoleVo> roles;

    public List<RoleVo> getRoles() {
        return roles;
    }
}
