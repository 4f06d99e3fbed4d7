/*
 * Holds one manually entered member, a username and a phone, as a list row. Two rows are equal
 * when their phone values match, and the row always reports view type 292.
 */
package com.rallato.clientapp.org.phone.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

/**
 * des 手动添加成员数据bean
 */
public class ManualAddMemberBean extends BaseBean implements ViewTypeProvider, IApiBean {

    public String username;
    public String phone;

    @Override
    public boolean equals(Object obj) {

        return obj != null && obj instanceof ManualAddMemberBean && phone.equals(((ManualAddMemberBean) obj).getAccount());
    }

    /**
     * The phone doubles as the account: getAccount and setAccount read and write the same phone
     * field that equals compares.
     */
    public String getAccount() {
        return phone;
    }


    @Override
    public int getItemViewType() {
        return 292;
    }

    public String getUsername() {
        return username;
    }

    public void setAccount(String phone) {
        this.phone = phone;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
