package com.rallato.clientapp.org.userdetail.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.library.bean.BaseBean
import com.rallato.clientapp.org.home.bean.UserInDepartmentBean

/**
 * @Package: com.rallato.clientapp.org.userdetail.bean
 * @Description: IM 聊天 - 联系人用户信息详情
 */
class UserCompanyDetailsModel : IApiBean {
    /**
     * Defaults to false, so a response without this field reads as not self.
     */
    var visible: Boolean = false    //是自己	true false
    /**
     * Defaults to false when the response omits it.
     */
    var contact: Boolean = false//是联系人	true false
    var email: String? = null//邮箱	 string
    var nickname: String? = null //昵称	 string
    var provinceName: String? = null //	省份名称   string
    var provinceCode: String? = null //	省份code	 string
    var securityLevel: Int? = null   //	安全级别	 integer
    var phone: String? = null    //	手机	 string
    var companyId: String? = null //	企业ID	 string
    var quitStatus: Int? = null  //	离职情况 0继续留任  1离职后继续保留 0-未离职	 integer($int32)
    var identifier: String? = null    //用户标识	string
    /**
     * Non-null with default 0, which per the codes above means enabled.
     */
    var status: Int = 0    //状态 0启用1停用	integer($int32)
    var companyName: String? = null    // 公司名称  string
    var cityCode: String? = null    //城市Code	  string
    var remark: String? = null    //备注	 string
    var username: String? = null  //用户名	string
    var userOptions: List<CompanyOptionBean>? = null   //CompanyOption	企业标志
    var jobNumber: String? = null    //员工工号	 string
    var headPortrait: String? = null    //头像	 string
    var countyName: String? = null    //县级名称	 string
    var departments: List<UserInDepartmentBean>? = null    // UserInDepartmentBean	用户关联部门
    /**
     * Null means gender unknown, distinct from 0 (female) and 1 (male).
     */
    var gender: Int? = null    //性别 0 女 1 男	 integer($int32)
    var cityName: String? = null    //城市名称	 string
    var countyCode: String? = null    //县级Code	 string
    var positionName: String? = null    //岗位名称	 string
    /**
     * Kept as the raw string from the response; parse it before any date arithmetic.
     */
    var entryDate: String? = null    //入职时间	 string
    var roles: UserRoleModel? = null    // UserRole	用户角色
    var showItemInfos: List<BaseBean>? = null //可显示信息项	 array
}
