/*
 * A serializable API bean for an admin authorization entry, with ids and names stored as strings.
 * Its holder metadata is the allocation manage factory. It derives a display string for the
 * granted permissions and can dump its string fields into a map through reflection.
 */
package com.rallato.clientapp.org

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import java.io.Serializable

class AdminCreateModel : IApiBean, HolderMetaDataProvider,Serializable {

    var addAdminIds:String? = null
    var adminIds:String? = null
    var adminNames:String? = null
    var manageAll:String = "1"
    var companyId:String? = null
    var applicationIds:String? = null
    var applicationNames:String? = null
    var functionIds:String? = null
    var functionNames:String? = null
    var permissionId:String? = null
    var permissionAll:String? = null
    var departmentNames:String? = null
    var departmentIds:String? = null

    /**
     * The getter always recomputes the value through getPermissionStr with the "--" default, and
     * any assigned value is discarded.
     */
    var adminPermissionStr:String?
        get () {
            return getPermissionStr()
        }
        set (value) {

        }

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return OrgHolderFactories.allocationManageFactory
    }

    /**
     * Checks run in order: permissionAll "1" wins, then both names are joined with 、, then
     * whichever single name is non-empty is returned, and otherwise defaultStr. For example,
     * functionNames "A" and applicationNames "B" give "A、B".
     */
    fun getPermissionStr(defaultStr:String? = "--" ):String? {
        if (permissionAll == "1"){
            return "全部权限"
        }else if( (functionNames?.isNotEmpty() == true) && (applicationNames?.isNotEmpty() == true)){
            return functionNames + "、" + applicationNames
        }else if ((functionNames?.isNotEmpty() == true) && applicationNames.isNullOrEmpty()){
            return functionNames
        }else if (functionNames.isNullOrEmpty() && (applicationNames?.isNotEmpty()==true)){
            return applicationNames
        }else{
            return defaultStr
        }
    }
    fun toMap(): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        // 使用反射获取所有字段
        val fields = AdminCreateModel::class.java.declaredFields
        for (field in fields) {
            field.isAccessible = true
            val name = field.name
            // 根据需要处理每个字段的值
            val value = field.get(this) as? String
            map[name] = value
            // 字段不再需要访问，将其设置为不可访问
            field.isAccessible = false
        }
        return map
    }
    /**
     * A list response type whose items are AdminCreateModel.
     */
    class WrapperAdminCreateModel:ListBean<AdminCreateModel>(),Serializable{

    }
}
