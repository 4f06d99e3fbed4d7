/*
 * Per-module permission row item read from the server, with many stored fields about the module.
 * The PermissionItem fields are read-only views onto those stored fields: desc reads
 * permissionDesc, showName applicationName, showNameCode applicationId, showLogoUrl logo. Writes
 * to these derived fields are dropped, so to change what the holder shows a caller must set the
 * stored field. Only isSelected, isTotalType and tagId are real stored PermissionItem values.
 */
package com.rallato.clientapp.org.management.addSubAdmin.bean

import app.util4.StringUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.org.OrgHolderFactories
import com.rallato.clientapp.org.management.addSubAdmin.holder.AdminPermissionTypeHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 每个应用包含的模块
 */
class ApplicationJsonModel : IApiBean, HolderMetaDataProvider, AdminPermissionTypeHolder.PermissionItem {

    override val holderMetaData: HolderMetaData<*, *>
        get() = OrgHolderFactories.permissionTypeFactory

    override var desc: String?
        get() = permissionDesc
        set(value) {

        }

    override var isSelected: Boolean = false

    override var isTotalType: Boolean = false

    /**
     * A null applicationName shows as an empty string.
     */
    override var showName: String
        get() = StringUtils.nullToEmpty(applicationName)
        set(value) {
        }

    override var showNameCode: String
        get() = StringUtils.nullToEmpty(applicationId)
        set(value) {
        }

    /**
     * Unlike showName this passes null through unchanged when logo is unset.
     */
    override var showLogoUrl: String?
        get() = logo
        set(value) {
        }

    /**
     * 应用logo
     */
    var logo: String? = null

    /**
     * 自定义消息
     */
    var extMsg: String? = null
    /**
     * 模块名称
     */
    var applicationName: String? = null

    /**
     * 应用id
     */
    var applicationId: String? = null

    var permissionDesc: String? = null

    /**
     * 子应用url
     */
    var applicationUrl: String? = null

    /**
     * 子应用代码
     */
    var applicationCode: String? = null

    /**
     * 子应用描述
     */
    var applicationDesc: String? = null

    /**
     * 是否置顶
     */
    var firstPlace: String? = null

    /**
     * 子应用类型
     */
    var applicationType: String? = null

    /**
     * 用户是否有当前应用的访问权限
     */
    var hasPermission: String? = null
    var dFlag: String? = null
    var myApp: String? = null
    /**
     * 公司id
     */
    var companyId: String? = null

    override var tagId: String = ""

    /**
     * Mirrors applicationType, giving an empty string when it is null.
     */
    var showNameType: String
        get() = StringUtils.nullToEmpty(applicationType)
        set(value) {
        }


}
