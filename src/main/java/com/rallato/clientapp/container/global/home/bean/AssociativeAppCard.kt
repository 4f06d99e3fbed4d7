/*
 * Holds one app card from search suggestions, giving the suggestion list a delegate from
 * AssociativeDelegates and reporting the card by cardName. Callers run mark with the typed words
 * to fill showText, which stays null until then. The other mutable fields are set from outside.
 */
package com.rallato.clientapp.container.global.home.bean

import search.associative.AssociativeDelegates
import com.rallato.clientapp.search.R
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import app.util4.TextHelper

/**
 * 搜索联想-App卡片
 */
data class AssociativeAppCard(
    val cardName: String? = null,
    val cardIcon: String? = null,
    val cardLinkUrl: String? = null,
    val cardJumpType: Int? = null,
    val labelType: Int? = null,
    val isLogin: Int? = null,
    override val dataType: String = "APPS",
) : Associative2 {

    var showText: CharSequence? = null
    override var pageOrder: Int = 0
    override var otherList: Map<String, Int> = emptyMap()
    override var reportSearchKey: String? = null
    override val holderMetaData: HolderMetaData<*, *>
        get() = AssociativeDelegates.getAppCardDelegate()

    override val reportName: String?
        get() = cardName

    override fun mark(word: ArrayList<String>?) {
        // A null cardName is passed to TextHelper.highlight as an empty string.
        showText = TextHelper.highlight(cardName ?: "", word, BaseApplication.instance.resources.getColor(R.color.common_3981f4))
    }
}
