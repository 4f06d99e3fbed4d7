package com.rallato.client.identification.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 用户权利对比
 * */
data class UserRightsCompareContent(
    val empowerDesc: String,//授权说明
    val function:String, //功能
    val ordinaryDesc: String,  //普通说明
) : IApiBean
