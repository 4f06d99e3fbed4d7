package com.rallato.login.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 *
 * @describe 角色信息
 */
class TalneTixInitBean : IApiBean {

    var isShow: Boolean = false
    var pageType: String? = null

    /**
     * Wraps a single TalneTixInitBean as the response payload; data is non-null, so the response
     * must always carry a role object.
     */
    class TalneTixInitWrapBean(data: TalneTixInitBean) : Bean<TalneTixInitBean>() {
        override var data: TalneTixInitBean = data
    }
}
