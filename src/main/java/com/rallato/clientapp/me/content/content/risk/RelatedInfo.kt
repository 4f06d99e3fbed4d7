/*
 * API bean pairing an optional list of Info items with a kind.
 */
package com.rallato.clientapp.me.content.content.risk

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class RelatedInfo(
    val infos:List<Info>?=null,
    val kind:String?
):IApiBean
