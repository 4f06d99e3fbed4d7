/*
 * API item bean whose fields are all nullable; the first six default to null, and the last five
 * must be passed explicitly.
 */
package com.rallato.clientapp.me.content.content.risk

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Info(
    val _id:String?=null,
    val eid:String?=null,
    val esid:String?=null,
    val kind:String?=null,
    val logo_url:String?=null,
    val name:String?=null,
    val name_short:String?=null,
    val order:Int?,
    val pid:String?,
    val type:Int?,
    val url:String?
):IApiBean
