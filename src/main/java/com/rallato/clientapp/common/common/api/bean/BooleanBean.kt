package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 Boolean实体
 */
class BooleanBean : ServerStatusBean() {

    /**
     * False when the response carries no data.
     */
    var data: Boolean = false
}
