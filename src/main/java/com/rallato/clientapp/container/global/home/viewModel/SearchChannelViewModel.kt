/*
 * Holds the list of search channels and the current selection, and looks channels up by dataType,
 * type or index. selectedChannel and selectedType are set separately, so they can disagree.
 */
package com.rallato.clientapp.container.global.home.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rallato.clientapp.container.global.home.bean.SearchChannel

class SearchChannelViewModel : ViewModel() {

    val channels = MutableLiveData<List<SearchChannel>>()
    val selectedChannel = MutableLiveData<SearchChannel?>()

    fun findNameByDataType(dataType: String?): String {
        val channel = channels.value?.find {
            it.dataType == dataType
        }
        // Returns "" when there is no match or the channels are not loaded.
        return channel?.name ?: ""
    }

    /**
     * Returns -1 when there is no match or the list is null.
     */
    fun indexOfType(type: Int) = channels.value?.indexOfFirst {
        it.type == type
    } ?: -1

    private var selectedType: Int? = null

    fun getSelectedName(): String? = channels.value?.find {
        it.type == selectedType
    }?.name

    fun isGeneralType(): Boolean {
        // With no channel selected, the type counts as general. These are the types typeLabel
        // names.
        return when (selectedChannel.value?.type ?: return true) {
            0, 7, 5, 6 -> true
            else -> false
        }
    }

    fun selectChannel(index: Int) {
        // An out-of-range index clears the selection to null.
        selectedChannel.value = channels.value.orEmpty().getOrNull(index)
    }

    fun setSelectedType(i: Int?) {
        selectedType = i
    }
}
