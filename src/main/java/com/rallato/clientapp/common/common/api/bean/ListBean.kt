/*
 * Status response whose payload is a paged ListX, starting as an empty page.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 列表类型
 */
open class ListBean<T : IApiBean> : Bean<ListX<T>>() {

    override var data: ListX<T> = ListX()
}
