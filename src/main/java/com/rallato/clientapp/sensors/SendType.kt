/*
 * Maps the two connection channels to their codes: IM "1", phone "0".
 */
package com.rallato.clientapp.sensors

/**
 * 对接方式类型（“1”代表IM，“0”代表电话方式）
 */
enum class SendType(val value: String) {
    SEND_TYPE_IM("1"),
    SEND_TYPE_PHONE("0"),

}
