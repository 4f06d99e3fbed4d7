/*
 * Wraps one UserInfoModel as a selectable contact row, adding check and enable flags and a
 * department id string. Equality follows the wrapped user's identifier, and the row always reports
 * view type 289. The flags and department ids are kept only on the wrapper, so two wrappers of the
 * same user can hold different states.
 */
package com.rallato.clientapp.org.phone.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

/**
 * des 显示企业通讯录
 */
public class ShowOrgContactBean extends BaseBean implements ViewTypeProvider, IApiBean {

    private com.rallato.greendao.temp_org.UserInfoModel bean;

    private boolean isCheck = false;

    /**
     * Rows start unchecked and enabled until the setters change them.
     */
    private boolean isEnable = true;

    private String departmentIds;

    public ShowOrgContactBean(com.rallato.greendao.temp_org.UserInfoModel bean) {
        this.bean = bean;
    }

    @Override
    public boolean equals(Object obj) {

        // Wrappers match when their users share an identifier, so list lookups such as contains or
        // indexOf treat separate wrappers of one user as the same entry.
        return obj instanceof ShowOrgContactBean && bean.getIdentifier().equals(((ShowOrgContactBean) obj).getBean().getIdentifier());
    }

    public com.rallato.greendao.temp_org.UserInfoModel getBean() {
        return bean;
    }

    public String getDepartmentIds() {
        return departmentIds;
    }

    @Override
    public int getItemViewType() {
        return 289;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDepartmentIds(String departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
