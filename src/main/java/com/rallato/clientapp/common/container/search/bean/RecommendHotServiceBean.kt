/*
 * Holds the hot-service list, which stays null until something fills it.
 */
package com.rallato.clientapp.common.container.search.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class RecommendHotServiceBean : IApiBean {
    var hotConsoleList: List<HotServiceRecommendBean>? = null

    /**
     * Nested subclass of Bean whose overriding data property is this bean.
     */
    class WrapperRecommendHotServiceBean(override var data: RecommendHotServiceBean) : Bean<RecommendHotServiceBean>()
}
