/*
 * Enum of app codes, each holding a five-digit string value.
 */
package com.rallato.clientapp.common

enum class AppCode(var value: String) {
    /**
     * 未知
     */
    APP_UNKNOW("00000"),
}
