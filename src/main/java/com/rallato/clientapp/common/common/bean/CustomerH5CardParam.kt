/*
 * Holds display options for a card: a show flag that defaults to 0 (hidden), plus optional text,
 * picture and link fields that are null by default.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 卡片参数
 */
class CustomerH5CardParam : IApiBean {
    // 1 显示, 0 隐藏
    var show: Int = 0
    var picture: String? = null
    var title: String? = null
    //【选填】卡片描述
    var desc: String? = null
    //【选填】备注
    var note: String? = null
    //【选填】详情提示
    var detailHint: String? = null
    // 卡片链接
    var url: String? = null

}
