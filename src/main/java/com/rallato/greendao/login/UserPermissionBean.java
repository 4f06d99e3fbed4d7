/*
 * Holds a user's permission data: an identifier, three string lists and a super-admin flag. They
 * are filled either all at once by the full constructor or one by one through the setters.
 */
package com.rallato.greendao.login;

import java.util.List;

/**
 * The app and function permissions of the logged-in user, stored under the user identifier.
 */
public class UserPermissionBean implements java.io.Serializable {

    private String identifier;
    private List<String> applicationJsons;
    private List<String> functionJsons;
    private List<String> applicationJsonIds;
    private boolean superAdmin;

    /**
     * Stores the given list objects themselves, not copies, so later changes to a caller's list
     * show up in this bean.
     */
    public UserPermissionBean(String identifier, List<String> applicationJsons, List<String> functionJsons, List<String> applicationJsonIds, boolean superAdmin) {
        this.identifier = identifier;
        this.applicationJsons = applicationJsons;
        this.functionJsons = functionJsons;
        this.applicationJsonIds = applicationJsonIds;
        this.superAdmin = superAdmin;
    }

    /**
     * Leaves the identifier and all three lists null and superAdmin false until the setters are
     * called.
     */
    public UserPermissionBean() {
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the stored list itself, so changing the returned list changes this bean's state.
     */
    public List<String> getApplicationJsons() {
        return this.applicationJsons;
    }

    public void setApplicationJsons(List<String> applicationJsons) {
        this.applicationJsons = applicationJsons;
    }

    public List<String> getFunctionJsons() {
        return this.functionJsons;
    }

    public void setFunctionJsons(List<String> functionJsons) {
        this.functionJsons = functionJsons;
    }

    public List<String> getApplicationJsonIds() {
        return this.applicationJsonIds;
    }

    public void setApplicationJsonIds(List<String> applicationJsonIds) {
        this.applicationJsonIds = applicationJsonIds;
    }

    public boolean getSuperAdmin() {
        return this.superAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

}
