package com.rallato.clientapp.org.phone.bean;

/**
 * A department of the company structure, as ShowOrgStructureBean shows it; rows compare by its id.
 */
public class StructureDepartmentBean {

    private String departmentId;

    public String getDepartmentId() {
        return departmentId;
    }
}
