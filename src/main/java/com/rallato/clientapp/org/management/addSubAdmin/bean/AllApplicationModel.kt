/*
 * Top-level permission entry covering all applications, marked as a total type by default. Its
 * display fields are computed from name and type, and their setters discard writes. The child
 * modules are held in applicationJsonModels.
 */
package com.rallato.clientapp.org.management.addSubAdmin.bean

import app.util4.StringUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.org.OrgHolderFactories
import com.rallato.clientapp.org.management.addSubAdmin.holder.AdminPermissionTypeHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 所有应用
 */
class AllApplicationModel : IApiBean, HolderMetaDataProvider, AdminPermissionTypeHolder.PermissionItem {

    override val holderMetaData: HolderMetaData<*, *>
        get() = OrgHolderFactories.permissionTypeFactory

    override var desc: String? = null

    override var isSelected: Boolean = false

    override var isTotalType: Boolean = true

    /**
     * Reading always recomputes from name; assigning showName has no effect.
     */
    override var showName: String
        get() = StringUtils.nullToEmpty(name)
        set(value) {
        }

    /**
     * Derived from type: the default -1 gives "-1" and a null type gives "null".
     */
    override var showNameCode: String
        get() = type.toString()
        set(value) {
        }

    override var showLogoUrl: String?
        get() = null
        set(value) {
        }

    var applicationJsonModels: MutableList<ApplicationJsonModel> = mutableListOf()

    var disable: Int? = -1

    var type: Int? = -1

    var name: String? = null

    override var tagId: String = ""

    var showNameType: String
        get() = type.toString()
        set(value) {
        }
}
