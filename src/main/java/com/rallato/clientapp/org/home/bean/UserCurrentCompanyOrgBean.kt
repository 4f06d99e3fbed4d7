/*
 * Describes one company the current user belongs to, with its contact list and department list, as
 * returned by the API. isExpand is client-side expand/collapse state.
 */
package com.rallato.clientapp.org.home.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

class UserCurrentCompanyOrgBean : IApiBean, Serializable {
    /**
     * 公司ID
     */
    var companyId: String? = null
    /**
     * 公司名称
     */
    var companyName: String? = null
    var companyLogo: String? = null
        private set
    /**
     * 当前用户所在的集团ID
     */
    var groupId: String? = null
    var otherCompanyNumber: Int? = null

    /**
     * 联系人
     */
    var contacts: List<FrequentContactBean>? = null
    /**
     * 部门
     */
    var departments: List<UserInDepartmentBean>? = null

    var isExpand = false

    /**
     * Gives a list of these companies the BeanList shape, exposing it through data.
     */
    internal class UserCurrentCompanyOrgWrapperBean(override var data: List<UserCurrentCompanyOrgBean>) :
        BeanList<UserCurrentCompanyOrgBean>(),
        Serializable {
    }


}
