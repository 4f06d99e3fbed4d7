package com.rallato.clientapp.home.recommend.interest

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Wraps a list of Enterprise as the response data of Bean2.
 */
data class WrapEnterprise(
        override var data: List<Enterprise>
) : Bean2<Enterprise>()
