/*
 * Request body for creating a department: name, parent id, and a hasCreateGroup flag defaulting to
 * "0".
 */
package com.rallato.clientapp.org.management.addDepartment.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class WebDepartmentCreateModel : IApiBean {
    /** 部门名称 */
    var departmentName: String? = null
    /** 所属父级部门id，无则传0 */
    var departmentParentId: String? = null
    var hasCreateGroup: String = "0"
}
