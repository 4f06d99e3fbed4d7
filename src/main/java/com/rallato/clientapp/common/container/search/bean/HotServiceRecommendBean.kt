/*
 * Holds one hot-service recommendation item; the fields sent by the server default to empty
 * strings or zero.
 */
package com.rallato.clientapp.common.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class HotServiceRecommendBean : IApiBean {
    var skipMode: Int = 0
    var sortColor: String = ""
    var cornerMarkUrl: String = ""//标签url
    var productName: String = ""
    var redirectUrl: String = ""
    var skipModeDesc: String = ""
    //自定义添加字段,服务器不传
    @Transient
    var requestId: String? = null
    /**
     * Like requestId, these fields are JVM-transient, so serializers that honour transient skip
     * them.
     */
    @Transient
    var sort: Int = 0
    @Transient
    var localIsShowIndex: Boolean = true
}
