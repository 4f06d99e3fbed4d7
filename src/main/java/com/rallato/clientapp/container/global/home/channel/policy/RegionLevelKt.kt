/*
 * Maps the four region level names to 1 through 4, and anything else to null.
 */
package com.rallato.clientapp.container.global.home.channel.policy

fun String.toRegionLevel(): Int? {
    return when (this) {
        "国家级" -> 1
        "省级" -> 2
        "市级" -> 3
        "区级" -> 4
        else -> null
    }
}
