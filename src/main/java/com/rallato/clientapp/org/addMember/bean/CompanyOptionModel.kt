/*
 * API model for a company's option lists, a newly added item and the company id; the nested
 * wrapper carries one instance as a Bean response's data.
 */
package com.rallato.clientapp.org.addMember.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.org.OptionModel

class CompanyOptionModel : IApiBean {
    var customData: List<OptionModel>? = null//选项
    var defaultData: List<OptionModel>? = null//显示默认的
    var newAddData: String? = null//新增的项目
    var companyId: String? = null//企业识别码

    class CompanyOptionModelWrapperBean( override var data: CompanyOptionModel) : Bean<CompanyOptionModel>()
}
