/*
 * A single-method interface whose onChanged takes no arguments and returns nothing.
 */
package com.rallato.clientapp.home.twolevel

/**
 * 最近使用应用合集变化回调
 */
fun interface RecentlyChangeCallback{

    fun onChanged()

}
