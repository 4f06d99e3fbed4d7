/*
 * Keeps one mutable DateChoice per string key, created empty the first time it is asked for, plus
 * a LiveData holding a key.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DataViewModel: ViewModel() {

    private val choices = ArrayMap<String, DateChoice>()

    val keyLiveData = MutableLiveData<String>()

    /**
     * Returns the same stored instance on every call for a key, so callers that edit the result
     * edit the kept choice.
     */
    fun choiceFor(key: String): DateChoice {
        val choice = choices[key]
        if (choice == null) {
            val result = DateChoice(null, null, null, null)
            choices[key] = result
            return result
        }
        return choice
    }

    /**
     * Entries are emptied, not removed, so references already handed out stay valid and read as
     * all null.
     */
    fun clearAll() {
        choices.keys.forEach {
            clearChoice(it)
        }
    }

    fun clearChoice(key: String) {
        choices[key]?.apply {
            beginDate = null
            endDate = null
            beginDay = null
            endDay = null
        }
    }

}
