package com.rallato.clientapp.container.search.server

import com.rallato.clientapp.common.common.api.bean.Bean5

/**
 * Wraps the rank list in the Bean5 base type so it can pass through code that handles Bean5
 * generically.
 */
class WrapSearchHotRank(data: List<SearchHotRank>): Bean5() {

    private var data = data

    /**
     * Forwards to the List overload; the cast is unchecked for the element type, and a non-List
     * argument throws.
     */
    override fun setData(data: Any?) {
        setData(data as List<SearchHotRank>)
    }

    override fun getData(): List<SearchHotRank> {
        return this.data
    }

    fun setData(data: List<SearchHotRank>) {
        this.data = data
    }
}
