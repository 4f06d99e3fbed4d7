package com.rallato.clientapp.common.common.api.bean

abstract class BeanNullable<T : IApiBean> : ServerStatusBean() {

    /**
     * The bound T : IApiBean is non-null, so data here is non-null.
     */
    abstract var data: T
}
