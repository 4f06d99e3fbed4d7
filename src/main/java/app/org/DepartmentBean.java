package app.org;

import java.io.Serializable;

/**
 * A department as a step of an organisation breadcrumb (company, department name and id); the
 * label lists show its name after the first "首页"/company entry.
 */
public class DepartmentBean implements Serializable {
    public String companyId;
    public String departmentName;
    public String departmentId;

    public DepartmentBean() {
    }

    public DepartmentBean(String companyId, String departmentName, String departmentId) {
        this.companyId = companyId;
        this.departmentName = departmentName;
        this.departmentId = departmentId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
