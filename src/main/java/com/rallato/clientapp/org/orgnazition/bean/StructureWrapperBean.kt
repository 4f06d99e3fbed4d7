package com.rallato.clientapp.org.orgnazition.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.org.home.bean.FrequentContactBean

/**
 * One level of the organisation structure: the departments directly below a company or department
 * and the members placed directly in it.
 */
class StructureWrapperBean : IApiBean {
    var departments: List<OrgStructureBean>? = null
    var users: List<FrequentContactBean>? = null

    /** The answer of getOneLevelDepartment. */
    class StructureNetWrapperBean(override var data: StructureWrapperBean) : Bean<StructureWrapperBean>()
}
