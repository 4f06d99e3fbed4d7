/*
 * Response base whose data payload must implement java.io.Serializable.
 */
package com.rallato.clientapp.common.common.api.bean

import java.io.Serializable

/**
 * @描述 数据为Serializable类型
 *
 */
abstract class BeanSerializable<T : Serializable> : ServerStatusBean() {

    abstract var data: T
}
