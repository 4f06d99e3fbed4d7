/*
 * Response base whose data payload is a list of API bean elements.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 JavaBean基础类
 *
 */
abstract class BeanList<T : IApiBean> : ServerStatusBean() {

    abstract var data: List<T>
}
