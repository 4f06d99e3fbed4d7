/*
 * Payload holding the list of Capital entries.
 */
package com.rallato.clientapp.rallato

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class CapitalList(
    val list: List<Capital>
) : IApiBean
