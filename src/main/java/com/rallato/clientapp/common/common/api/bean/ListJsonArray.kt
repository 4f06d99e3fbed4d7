/*
 * Paged status response with raw JsonArray records; isEmptyResult is true when the array has no
 * elements.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 列表类型
 */
open class ListJsonArray : Bean<ListY>(), IApiBean {

    override var data: ListY = ListY()

    /*数据记录是否为空*/
    open fun isEmptyResult(): Boolean {
        return data.records.size() == 0
    }
}
