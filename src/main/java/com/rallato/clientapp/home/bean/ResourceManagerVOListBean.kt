/*
 * API bean whose resource list is null until assigned.
 */
package com.rallato.clientapp.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class ResourceManagerVOListBean : IApiBean {

    /** 资源集合 */
    var list: List<ResourceManagerVO>? = null
}
