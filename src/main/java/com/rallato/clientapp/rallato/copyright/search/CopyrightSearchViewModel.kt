/*
 * Holds one observable search result, a string paired with an integer, for this ViewModel's
 * observers.
 */
package com.rallato.clientapp.rallato.copyright.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 搜索相关数据的VM
 */
class CopyrightSearchViewModel: ViewModel() {
    val searchResult:MutableLiveData<Pair<String,Int>> = MutableLiveData()

}
