package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 模板模型
 */
class TemplateModel : IApiBean {

    /**
     * 组件数据地址
     * 取
     */
    var dataUrl: String? = null
    /**
     * 组件区分
     */
    var pageType: String? = null
    /**
     * 页面编号
     */
    var serialNum: String? = null

    /**
     * 业务编号 传
     */
    var templateCode: String? = null
}
