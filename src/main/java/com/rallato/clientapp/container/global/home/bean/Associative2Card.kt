/*
 * Models one card entry in the associative suggestion list. It is read by Gson, where name also
 * accepts a "query" key and appDetailUrl also accepts an "appUrl" key. The list picks the row
 * delegate through holderMetaData. showText stays null until mark() has run, so mark() must be
 * called before showText is read.
 */
package com.rallato.clientapp.container.global.home.bean

import app.util4.TextHelper
import com.google.gson.annotations.SerializedName
import com.rallato.clientapp.search.R
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import search.associative.AssociativeDelegates

data class Associative2Card(
    val type: Int? = 0,
    val id: String? = null,
    @SerializedName(value = "name", alternate = ["query"]) val name: String? = null,
    val usedName: String? = null,
    val nameShort: String? = null,
    val logoUrl: String? = null,
    @SerializedName(value = "appDetailUrl", alternate = ["appUrl"]) val appDetailUrl: String? = null,
    override val dataType: String = "CARD",
    val matchLabel: String? = null,
    val areaLabel: String? = null
) : Associative2 {
    /**
     * A type of 2 selects the policy delegate. Any other value, including null, selects the card
     * delegate.
     */
    override val holderMetaData: HolderMetaData<*, *> get() {
        return if (type == 2) AssociativeDelegates.getPolicyDelegate() else AssociativeDelegates.getCard2Delegate()
    }

    override var pageOrder: Int = 0
    override var reportSearchKey: String? = null
    override var otherList: Map<String, Int> = emptyMap()

    override val reportName: String?
        get() = this.name

    var showText: CharSequence? = null

    /**
     * A null name is highlighted as an empty string, and matched words are coloured with
     * common_3981f4.
     */
    override fun mark(word: ArrayList<String>?) {
        showText = TextHelper.highlight(
            name ?: "",
            word,
            BaseApplication.instance.resources.getColor(R.color.common_3981f4)
        )
    }

}
