package com.rallato.clientapp.search.bridge.policy

import com.rallato.clientapp.common.common.api.bean.BeanList

//推荐政策包装类
class WrapRecommendPolicy(
    override var data: List<RecommendPolicy>,
) : BeanList<RecommendPolicy>()
