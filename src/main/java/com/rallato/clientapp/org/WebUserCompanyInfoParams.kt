/*
 * Serializable API bean holding one user's company profile: departments (including ids being added
 * and removed), roles, position, contact and employment fields, custom options and an
 * admin-creation model. Nearly every field is a nullable String, including flags such as
 * superAdmin. The nested wrapper lets responses be parsed into a BeanNullable carrying this type.
 */
package com.rallato.clientapp.org

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

class WebUserCompanyInfoParams : IApiBean, Serializable {
    var companyId: String? = null
    //用户的姓名
    var username: String? = null
    //部门id
    var departmentIds: String? = null
    //部门名字
    var departmentNames: String? = null
    //部门全名
    var departmentAllNames: String? = null
    //新增的部门id
    var addDepartmentIds: String? = null
    //删除的部门id
    var delDepartmentIds: String? = null
    //角色id
    var roleIds: String? = null
    //角色名称
    var roleNames: String? = null
    //是否是超级管理员，true - 是， false - 不是
    var superAdmin: String? = "false"

    /**
     * True only when superAdmin is exactly "true". A null value, the default "false" or other text
     * such as "TRUE" all give false.
     */
    val isSupterAdminPerssion: Boolean
        get() = superAdmin == "true"

    //职位编码
    var positionCode: String? = null
    //职位
    var positionName: String? = null
    //手机号
    var phone: String? = null
    //用户标识
    var identifier: String? = null

    //工号
    var jobNumber: String? = null
    //员工状态
    var status: String? = null
    //入职时间
    var entryDate: String? = null
    var statusToCompany: String? = null
    //工作邮箱
    var workEmail: String? = null
    //成员安全等级
    var securityLevel: String? = null
    //用户属性
    var userOptions: List<OptionModel>? = null
    var inviteCase: String? = null

    var adminCreateModel: AdminCreateModel? = null

    /**
     * Response wrapper whose data is null when the payload carries no user info.
     */
    class WrapperWebUserCompanyInfoParams(override var data: WebUserCompanyInfoParams?) :
        BeanNullable<WebUserCompanyInfoParams>()
}
