package com.rallato.clientapp.container.global.home.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.listitem2.ActionItem

/**
 * 通用顶部搜索 VM
 */
class SubGlobalSearchViewModel : ViewModel() {

    companion object {
        /**
         * Page size shared by callers through the companion object.
         */
        const val PAGE_LIMIT = 8
    }

    val results = MutableLiveData<ActionItem<Any?>>()
    val loading = MutableLiveData<Boolean>()

    /** Set to true by a result tab that wants the search box's keyboard hidden. */
    val hideKeyboardEvent = MutableLiveData<Boolean>()

}
