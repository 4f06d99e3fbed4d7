/*
 * Plain permission-type row item whose display fields are all stored values, shown through the
 * shared permission-type holder factory.
 */
package com.rallato.clientapp.org.management.addSubAdmin.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.org.OrgHolderFactories
import com.rallato.clientapp.org.management.addSubAdmin.holder.AdminPermissionTypeHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class AdminPermissionTypeBean : IApiBean, HolderMetaDataProvider, AdminPermissionTypeHolder.PermissionItem {
    override var desc: String? = null
    override var isSelected: Boolean = false
    override var isTotalType: Boolean = false
    override var showName: String = ""
    override var showNameCode: String = ""
    /**
     * Not part of PermissionItem, and here a stored value, while the other permission beans derive
     * it.
     */
    var showNameType: String = ""
    override var showLogoUrl: String? = ""
    override var tagId: String = ""

    /**
     * Every instance returns the same factory that AllApplicationModel and ApplicationJsonModel
     * return, so all three render with one holder type.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = OrgHolderFactories.permissionTypeFactory
}
