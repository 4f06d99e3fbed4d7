/*
 * Base for API responses whose status fields carry a required, typed data payload.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 JavaBean基础类
 *
 */
abstract class Bean<T : IApiBean> : ServerStatusBean() {

    abstract var data: T
}
