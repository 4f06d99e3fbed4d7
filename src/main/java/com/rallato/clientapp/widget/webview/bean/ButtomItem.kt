/*
 * Describes one button shown by the web page container, with its title, icon, type, status, tag,
 * button type and red-dot flag, and exposes holderMetaData taken from getDelegate.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.share.getDelegate

class ButtomItem : IApiBean, HolderMetaDataProvider {

    var title: String? = null
    var icon: String? = null
    var type: Int? = null
    var status: String? = null
    var showRedDot: Int? = null

    var tag: String = ""


    /**
     *  BottomView 中按钮的事件变化回调
     */
    var onEventChangeCallback: String? = null


    var buttonType: String? = null //按钮类型

    override val holderMetaData: HolderMetaData<*, *> = getDelegate()

    /**
     * Copies only onEventChangeCallback into the given item and returns that same item; its other
     * fields are left unchanged.
     */
    fun copyButtomItem(item: ButtomItem) = item.apply {
        this.onEventChangeCallback = this@ButtomItem.onEventChangeCallback
    }

    /**
     * Returns false only when icon and title are both null or empty; either one alone is enough
     * for true.
     */
    fun hasLastOneData(): Boolean {
        if (icon.isNullOrEmpty() && title.isNullOrEmpty()) return false
        return true
    }

    /**
     * Only a value of exactly 1 shows the dot; null, 0 or 2 give false.
     */
    fun showRedPoint(): Boolean = showRedDot != null && showRedDot == 1
}
