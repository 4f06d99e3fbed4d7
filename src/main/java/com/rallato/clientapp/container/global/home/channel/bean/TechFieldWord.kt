/*
 * Field keyword result with a count and a link; highLightKeyword is mutable, so highlighted text
 * can be filled in after creation.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class TechFieldWord(
    // 专业名称数量
    val outnum : String? =  null,
    val appUrl: String? = null,
    //  专业名称
    val keyword: String?  = null,
    // 高亮处理过
    var highLightKeyword: CharSequence?  =  null,
) : IApiBean
