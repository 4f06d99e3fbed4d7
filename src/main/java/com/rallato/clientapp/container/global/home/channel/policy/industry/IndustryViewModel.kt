/*
 * Caches one IndustrySelector per tag, creating it on the first getInnerViewModel call; clearAll
 * drops every cached selector, so later calls start fresh.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModel

class IndustryViewModel : ViewModel() {
    private val innerViewModels = ArrayMap<String, IndustrySelector>()

    /**
     * 清除全部缓存的数据
     */
    fun clearAll() {
        innerViewModels.clear()
    }

    fun getInnerViewModel(tag: String): IndustrySelector {
        return innerViewModels.getOrPut(tag) { IndustrySelector() }
    }

}
