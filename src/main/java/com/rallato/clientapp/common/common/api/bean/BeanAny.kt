/*
 * Response base whose data payload may be any type, including nullable types.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * Description 数据可以为空
 */
abstract class BeanAny<T> : ServerStatusBean() {
    abstract var data: T
}
