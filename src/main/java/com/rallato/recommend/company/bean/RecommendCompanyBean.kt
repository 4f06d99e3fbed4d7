package com.rallato.recommend.company.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * The company recommendations are based on, as saved: the role(s) chosen for it and the company
 * itself (findSetEnterpriseInfo). Either may be missing when nothing was set yet.
 */
class RecommendCompanyBean(
    val role: List<RecommendCompanyItem>? = null,
    val intentionCompanyVO: IntentionCompanyVO? = null,
) : IApiBean {

    /** The saved company: its name, enterprise id and unified credit code. */
    class IntentionCompanyVO(
        val companyName: String? = null,
        val eid: String? = null,
        val creditCode: String? = null,
    ) : IApiBean

    class Wrapper(override var data: RecommendCompanyBean) : Bean<RecommendCompanyBean>()
}
