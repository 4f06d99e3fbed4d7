/*
 * Goods item that opens its shop detail page through the router scheme parser; a null
 * shopDetailUrl is passed as an empty string.
 */
package com.rallato.clientapp.home.home.garbage.bean

import android.content.Context
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.Goods

class GarbageGoods : Goods() {

    fun action(context: Context) {
        @Suppress("SpellCheckingInspection")
        QZDRouterSchemeParser.match(context, shopDetailUrl ?: "", null)
    }
}
