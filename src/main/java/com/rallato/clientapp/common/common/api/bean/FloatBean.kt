/*
 * Status response carrying a Float payload, which defaults to zero.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 Float实体
 *
 */
class FloatBean : ServerStatusBean() {

    var data: Float = 0F
}
