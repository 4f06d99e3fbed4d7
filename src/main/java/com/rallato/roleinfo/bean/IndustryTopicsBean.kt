/*
 * Carries the industry and topic label lists, either of which may be null, together with the
 * display flag. Wrapper places the bean in the shared Bean envelope.
 */
package com.rallato.roleinfo.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.TalneTixBean

/**
 * 行业和专题
 */
data class IndustryTopicsBean(
    val industry: List<TalneTixBean>?,
    /* 0 ,展示行业和方向。否则，都不展示 */
    val isShow: Int,
    val topics: List<TalneTixBean>?
) : IApiBean {

    /**
     * 是否展示行业和专题 0 ,展示行业和方向。否则，都不展示
     */
    fun showIndustryTopics() = isShow == 0

    class Wrapper(data: IndustryTopicsBean) : Bean<IndustryTopicsBean>() {
        override var data: IndustryTopicsBean = data
    }
}
