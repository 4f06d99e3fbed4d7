/*
 * Status response carrying a Double payload, which defaults to 0.0.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 Double实体
 *
 */
class DoubleBean : ServerStatusBean() {

    var data: Double = 0.0
}
