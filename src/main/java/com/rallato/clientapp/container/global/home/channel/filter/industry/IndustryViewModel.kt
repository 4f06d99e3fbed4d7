package com.rallato.clientapp.container.global.home.channel.filter.industry

import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped store of the industry filters' selections: one [IndustryLevelSelector] per
 * filter key, made on first request and kept until [clearAll].
 */
internal class IndustryViewModel : ViewModel() {

    private val choices = ArrayMap<String, IndustryLevelSelector>()

    fun getOrCreateChoice(key: String): IndustryLevelSelector =
        choices.getOrPut(key) { IndustryLevelSelector() }

    fun clearAll() {
        choices.clear()
    }
}
