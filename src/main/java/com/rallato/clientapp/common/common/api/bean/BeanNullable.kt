package com.rallato.clientapp.common.common.api.bean

abstract class BeanNullable<T : IApiBean> : ServerStatusBean() {

    /**
     * Null when the response carries no data.
     */
    abstract var data: T?
}
