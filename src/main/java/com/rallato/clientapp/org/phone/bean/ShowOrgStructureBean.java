/*
 * Wraps one StructureDepartmentBean as a selectable department row. It adds check and enable
 * flags, a department id string and a selected count. Equality follows the wrapped department's
 * id, and the row always reports view type 290. None of the added state is derived from the
 * wrapped bean; all of it is set from outside through the setters.
 */
package com.rallato.clientapp.org.phone.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

/**
 * des 显示企业组织结构
 */
public class ShowOrgStructureBean extends BaseBean implements ViewTypeProvider, IApiBean {

    private StructureDepartmentBean bean;
    private boolean isCheck = false;
    private boolean isEnable = true;
    /**
     * Stored as given and kept apart from the wrapped bean's own department id, which equals uses
     * instead.
     */
    private String departmentIds;

    public ShowOrgStructureBean(StructureDepartmentBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean equals(Object obj) {

        // Two wrappers of departments with the same id are equal even if their check, enable or
        // count state differs.
        return obj instanceof ShowOrgStructureBean && bean.getDepartmentId().equals(((ShowOrgStructureBean) obj).getBean().getDepartmentId());
    }

    public StructureDepartmentBean getBean() {
        return bean;
    }

    public String getDepartmentIds() {
        return departmentIds;
    }

    @Override
    public int getItemViewType() {
        return 290;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Starts at 0 and changes only through setSelectedNum; nothing in the class counts selections
     * itself.
     */
    private int selectedNum;


    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDepartmentIds(String departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }
}
