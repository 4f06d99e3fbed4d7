/*
 * Company admin entry parsed from the admin-list response. The picker shows it by username, and
 * its identifier is used to send the notice.
 */
package com.rallato.clientapp.rallato.overview.bean

import app.picker.PickerViewData
import app.util4.orDefault
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

class CompanyAdminBean : IApiBean, PickerViewData {

    var identifier: String? = null
    var username: String? = null

    /**
     * Wrapper for the response whose data field holds the list of admins.
     */
    class CompanyAdminWrapBean(override var data: List<CompanyAdminBean>) : BeanList<CompanyAdminBean>()

    /**
     * A null username shows as blank text in the picker.
     */
    override fun getPickerViewText(): String {
        return username.orDefault("")
    }
}
