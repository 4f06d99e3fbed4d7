/*
 * Status response carrying an Int payload, which defaults to zero.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 Int实体
 *
 */
class IntBean : ServerStatusBean() {

    var data: Int = 0
}
