package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 详情接口，返回的json状态码是 status 与一般的 code 不同
 *
 */
abstract class BeanIps<T : IApiBean> : ServerStatusIpsBean() {
    /**
     * Success is judged by status, not code, via ServerStatusIpsBean.
     */
    abstract var data: T
}
