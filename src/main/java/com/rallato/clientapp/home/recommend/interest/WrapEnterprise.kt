package com.rallato.clientapp.home.recommend.interest

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Wraps a list of Enterprise as the response data of BeanList.
 */
data class WrapEnterprise(
        override var data: List<Enterprise>
) : BeanList<Enterprise>()
