/*
 * Holds a silent push's company id, content and type code; content can only be assigned inside
 * this class.
 */
package com.rallato.clientapp.im.api.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

open class PushSilentMsgBean : IApiBean {

    companion object {
        /**
         * 6822 资源模板压缩包推送
         */
        const val PUSH_RESOURCE_TEMPLATE_ZIP = "6822"
    }

    var companyId: String? = ""
    var content: String? = null
        private set
    var type: String? = null

}
