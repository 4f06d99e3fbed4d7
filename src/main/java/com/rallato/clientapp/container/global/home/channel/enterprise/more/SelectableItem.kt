/*
 * Describes an item by an integer type, plus isMoreEnabled and isRemovable flags.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

interface SelectableItem {
    fun isMoreEnabled(): Boolean
    val type: Int
    fun isRemovable(): Boolean
}
