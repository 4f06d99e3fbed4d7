/*
 * Serializable ServiceStatus subclass that adds an abstract data payload of generic type T.
 */
package com.melrinex.vendor.http.respond

import kotlinx.serialization.Serializable

/**
 * 带有 data 字段的响应包装
 */
@Serializable
abstract class WrapBase<T> : ServiceStatus() {

    abstract val data: T
}
