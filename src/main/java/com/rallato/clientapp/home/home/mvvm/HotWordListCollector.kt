package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.home.home.bean.WrapHotWord
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the hot word list held by each [WrapHotWord] value.
 */
class HotWordListCollector<T>(
    private val collector: FlowCollector<List<HotWord>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast is unchecked against T; any value that is not a WrapHotWord, including null,
        // throws ClassCastException and ends the collection.
        val wrapHotWords = (value as WrapHotWord)
        collector.emit(wrapHotWords.data)
    }
}
