/*
 * Models one suggested query word in the associative list, and the word delegate always renders
 * it. mark() keeps the given list reference as it is. The view holder then reads that list back
 * through the read-only mark property when it binds the row.
 */
package com.rallato.clientapp.container.global.home.bean

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import search.associative.AssociativeDelegates

/**
 * 联想词
 */
data class Associative2Word constructor(
    val matchLabel: String? = null,
    val query: String? = null,
    override val dataType: String = "ASSOCIATE",
    val bizType: String? = null,
    val tabType: Int? = null
) : Associative2 {
    var mark: ArrayList<String>? = null
        private set

    override val holderMetaData: HolderMetaData<*, *> get() {
        return AssociativeDelegates.getWord2Delegate()
    }

    override var pageOrder: Int = 0
    override var reportSearchKey: String? = null
    override var otherList: Map<String, Int> = emptyMap()

    override val reportName: String?
        get() = this.query

    override fun mark(word: ArrayList<String>?) {
        this.mark = word
    }
}
