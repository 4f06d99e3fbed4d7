package com.rallato.clientapp.org.groupSelect.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.library.bean.BaseBean;

import java.util.List;

/**
 * Answer of the colleague and external-contact search (qzd/v1/unite/org/search/searchUserAndExt):
 * the matching colleagues and the matching external contacts, either list possibly null.
 */
public class UniteSearchUserAndExtModel extends BaseBean implements IApiBean {
    private List<UniteUserAndExtSimpleInfoModel> users;
    private List<UniteUserAndExtSimpleInfoModel> exts;

    public List<UniteUserAndExtSimpleInfoModel> getUsers() {
        return users;
    }

    public List<UniteUserAndExtSimpleInfoModel> getExts() {
        return exts;
    }
}
