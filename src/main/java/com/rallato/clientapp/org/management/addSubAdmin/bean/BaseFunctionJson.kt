/*
 * Models one function permission from the server and shows it as a PermissionItem row drawn by
 * AdminPermissionTypeHolder. The display properties read the raw fields on each access. Only
 * tagId, isSelected and isTotalType hold state that the list can change.
 */
package com.rallato.clientapp.org.management.addSubAdmin.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.org.OrgHolderFactories
import com.rallato.clientapp.org.management.addSubAdmin.holder.AdminPermissionTypeHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class BaseFunctionJson : IApiBean, HolderMetaDataProvider,
    AdminPermissionTypeHolder.PermissionItem {
    //标记
    override var tagId: String = ""
    /**
     * Both showNameType and showNameCode read this value, so a null id shows as "" in both.
     */
    var functionId: String? = null
    //权限名称
    var functionName: String? = null
    var orderField: String? = null
    var functionUrl: String? = null
    var logo: String? = null
    //权限描述
    var permissionDesc: String? = null
    /**
     * The holder's switch click writes this field, so the bean keeps the user's on/off choice.
     */
    override var isSelected: Boolean = false
    override var isTotalType: Boolean = false

    /**
     * Every instance returns the same OrgHolderFactories.permissionTypeFactory, so all function
     * items go to one kind of holder.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return OrgHolderFactories.permissionTypeFactory
    }

    //以下展示字段由权限数据推导，赋值被忽略
    var showNameType: String
        get() {
            return functionId.orEmpty()
        }
        set(value) {}

    /**
     * For example, with functionName null, showName returns "", and assigning "X" still leaves it
     * "".
     */
    override var showName: String
        get() {
            return functionName.orEmpty()
        }
        set(value) {}

    override var showNameCode: String
        get() {
            return functionId.orEmpty()
        }
        set(value) {}

    override var showLogoUrl: String?
        get() {
            return logo
        }
        set(value) {}

    override var desc: String?
        get() {
            return permissionDesc
        }
        set(value) {}
}
