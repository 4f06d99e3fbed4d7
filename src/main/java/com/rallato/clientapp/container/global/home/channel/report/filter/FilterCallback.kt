/*
 * Lets a filter component hand an error text and a changed item count back to its host.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

interface FilterCallback{

    /**
     * 显示错误信息
     */
    fun showMessage(msg:String)

    /**
     * 通知个数变化
     *
     * @param num
     */
    fun onItemChanged(num:Int)
}
