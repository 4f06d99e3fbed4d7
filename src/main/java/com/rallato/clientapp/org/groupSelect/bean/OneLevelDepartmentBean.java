/*
 * Holds two public lists, departments and users, with no initializer, so either stays null until
 * it is assigned.
 */
package com.rallato.clientapp.org.groupSelect.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.bean.BaseBean;
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean;

import java.util.List;

public class OneLevelDepartmentBean extends BaseBean implements IApiBean {
    public List<CurrentOneLevelDepartmentBean> departments;
    public List<OtherUserBean> users;
}
