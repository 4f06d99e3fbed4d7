/*
 * Enumerates customer service systems, each carrying a display string in value.
 */
package com.rallato.clientapp.sensors

enum class CustomerServiceType(val value: String) {
    QZD_CUSTOM("星河客服系统"),

    /**
     * 七鱼客服系统
     */
    QIYU_CUSTOM("七鱼客服系统"),

    UNKNOW("")
}
