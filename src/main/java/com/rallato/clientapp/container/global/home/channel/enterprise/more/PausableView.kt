/*
 * MoreLayout walks its view tree calling onPause and onResume on implementers.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

/**
 * 该接口表示可以暂停
 */
interface PausableView {
    fun onPause()
    fun onResume()
}
