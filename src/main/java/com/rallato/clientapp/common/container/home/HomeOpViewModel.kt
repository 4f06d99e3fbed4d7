/*
 * Shares an observable operation string with every observer of this ViewModel.
 */
package com.rallato.clientapp.common.container.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeOpViewModel : ViewModel() {
    /** 操作 LiveData */
    val opLiveData = MutableLiveData<String>()

    companion object

}
