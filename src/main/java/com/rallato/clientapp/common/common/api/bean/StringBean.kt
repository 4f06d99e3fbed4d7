/*
 * Status response carrying a String payload, which defaults to empty.
 */
package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 String实体
 */
class StringBean : ServerStatusBean() {

    var data: String = ""
}
