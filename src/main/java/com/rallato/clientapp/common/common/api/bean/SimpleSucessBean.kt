/*
 * Wraps a given payload in a response whose inherited code 0 reports success.
 */
package com.rallato.clientapp.common.common.api.bean

class SimpleSucessBean<T : IApiBean> constructor(data: T) : Bean<T>() {

    override var data: T = data
    var status: Int = 0
    var success: String = "YES"

    init {
        this.msg = "成功"
    }
}
