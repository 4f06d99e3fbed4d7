/*
 * Response base whose data payload is a list of Serializable elements.
 */
package com.rallato.clientapp.common.common.api.bean

import java.io.Serializable

/**
 * @描述 JavaBean基础类
 *
 */
abstract class BeanSerializableList<T : Serializable> : ServerStatusBean() {

    abstract var data: List<T>
}
