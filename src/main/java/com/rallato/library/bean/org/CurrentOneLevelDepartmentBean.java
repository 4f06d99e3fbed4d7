/*
 * Describes one department row in an organization picker. It holds the department, company,
 * parent, principal and position ids, the member count, int user and child flags, and selection
 * state. Equality and the hash code both depend only on departmentId, so beans from separate loads
 * of the same department match in hash sets, hash maps and List.contains. It reports a fixed view
 * type to the adapter.
 */
package com.rallato.library.bean.org;

import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

/**
 * 展示下一级部门的参数
 */
public class CurrentOneLevelDepartmentBean extends BaseBean implements ViewTypeProvider {

    //部门id
    public String departmentId;
    //部门名称
    public String departmentName;
    //企业id
    public String companyId;
    //企业名称
    public String companyName;
    //上级部门id
    public String departmentParentId;
    //人数
    public int members;
    //主管id
    public String principalId;
    //职位id
    public String positionId;
    //是否拥有用户
    private int hasUser;
    // 是否拥有子部门
    private int hasChildren;
    //是否选中
    public boolean isSelect;
    /**
     * Public like isSelect, so it can be written directly as well as through setSelectNum.
     */
    public long selectNum;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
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

    public String getDepartmentParentId() {
        return departmentParentId;
    }

    public void setDepartmentParentId(String departmentParentId) {
        this.departmentParentId = departmentParentId;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getPrincipalId() {
        return principalId;
    }

    public void setPrincipalId(String principalId) {
        this.principalId = principalId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    /**
     * hasUser and hasChildren are kept as ints rather than booleans, and this class does not
     * interpret their values.
     */
    public int getHasUser() {
        return hasUser;
    }

    public void setHasUser(int hasUser) {
        this.hasUser = hasUser;
    }

    public int getHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(int hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(long selectNum) {
        this.selectNum = selectNum;
    }

    @Override
    public int getItemViewType() {
        // Fixed view type for every department row.
        return 403;
    }

    @Override
    public boolean equals(Object obj) {
        // A bean is equal to itself before any field is read, so this holds even when departmentId
        // is null.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        // Name, counts and selection are ignored. If this bean's departmentId is null and obj is a
        // different instance, the call throws NullPointerException.
        if (obj instanceof CurrentOneLevelDepartmentBean) {
            // hashCode is derived from departmentId, so equal beans land in the same hash bucket.
            return departmentId.equals(((CurrentOneLevelDepartmentBean) obj).getDepartmentId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise the String hash is used. This stays consistent with
        // equals, because equal ids give equal hashes.
        return departmentId == null ? 0 : departmentId.hashCode();
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out companyName, hasUser and hasChildren.
        return "CurrentOneLevelDepartmentBean{" +
                "departmentId='" + departmentId + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", companyId='" + companyId + '\'' +
                ", departmentParentId='" + departmentParentId + '\'' +
                ", members=" + members +
                ", principalId='" + principalId + '\'' +
                ", positionId='" + positionId + '\'' +
                ", isSelect=" + isSelect +
                ", selectNum=" + selectNum +
                '}';
    }
}
