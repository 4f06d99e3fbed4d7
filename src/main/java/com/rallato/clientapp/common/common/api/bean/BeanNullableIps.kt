package com.rallato.clientapp.common.common.api.bean

/**
 * Description: 详情接口，返回的json状态码是 status 与一般的 code 不同
 */
abstract class BeanNullableIps<T : IApiBean> : ServerStatusIpsBean() {
    /**
     * Same as BeanIps: success and errors are read from status.
     */
    abstract var data: T
}
