package com.melrinex.vendor.http.respond

/**
 * 带有 data 字段的响应包装
 */
abstract class WrapBase<T> : ServiceStatus() {

    /**
     * Each subclass overrides data with a concrete, nullable type for serialization.
     */
    abstract val data: T
}
