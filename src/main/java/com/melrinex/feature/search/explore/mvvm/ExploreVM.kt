/*
 * ViewModel for a search explore screen that exposes history words, a suggestion payload, a
 * hot-rank list and the user's search records as StateFlows, plus Compose state for loading and
 * edit mode. Construction starts three independent loads in viewModelScope, none of which waits on
 * another. Each load fetches JSON, decodes it into a wrapper type, unwraps its data and writes the
 * matching flow. Record edits write local state before the repository call, while history edits
 * write it only after the repository flow emits.
 */
package com.melrinex.feature.search.explore.mvvm

import com.tencent.mars.xlog.Log

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrinex.feature.search.explore.SearchHotRank
import com.melrinex.feature.search.explore.SearchRecord
import com.melrinex.feature.search.explore.SearchSuggest
import com.melrinex.feature.search.explore.WrapSearchHotRank
import com.melrinex.feature.search.explore.WrapSearchRecord
import com.melrinex.feature.search.explore.WrapSearchSuggest
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.postFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.util4.ToastUtils
import com.rallato.library.BaseApplication
import com.melrinex.vendor.http.service

class ExploreVM : ViewModel() {

    private val historyWordsMutable = MutableStateFlow<List<String>>(emptyList())
    val historyWords: StateFlow<List<String>> = historyWordsMutable

    private val suggestMutable = MutableStateFlow<SearchSuggest?>(null)
    val suggest: StateFlow<SearchSuggest?> = suggestMutable

    private val rankMutable = MutableStateFlow<List<SearchHotRank>>(emptyList())
    val rank: StateFlow<List<SearchHotRank>> = rankMutable

    private val recordsMutable = MutableStateFlow<List<SearchRecord>>(emptyList())
    val records: StateFlow<List<SearchRecord>> = recordsMutable

    /**
     * Backs the public loading property. The shown code only reads or writes it through that
     * property.
     */
    private val loadingState = mutableStateOf(false)

    /**
     * Written only by setHasHistory, which getSuggest calls after each successful load.
     */
    private val hasHistory = mutableStateOf(false)

    private val editModeState = mutableStateOf(false)

    var editMode: Boolean
        get() = editModeState.value
        set(data) {
            editModeState.value = data
        }

    private val repository = ExploreRepository()

    var loading: Boolean
        get() = loadingState.value
        set(data) {
            loadingState.value = data
        }

    /**
     * Loads run on construction, so collectors see empty defaults until each request returns.
     */
    init {
        loadInitialData()
    }

    private fun loadInitialData() {
        getSuggest()
        getRecords()
        getRank()
    }

    /**
     * flowOn(Dispatchers.IO) moves the request, decode and unwrap onto IO. The later
     * flowOn(Dispatchers.Main) makes onEach run on Main. A failure leaves the current rank list in
     * place.
     */
    private fun getRank() {
        service
            .getWithSignature("/qzd-bff-pcweb/qzd/v1/search/findHotListForApp")
            .map { decodeFromString(it, WrapSearchHotRank.serializer()) }
            .handleResult(false)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach {
                // Null data keeps the previous ranks rather than clearing them.
                it?.let {
                    rankMutable.value = it
                }
            }
            .flowOn(Dispatchers.Main)
            .catch {

            }
            .launchIn(viewModelScope)
    }


    private fun setHasHistory(data: Boolean) {
        hasHistory.value = data
    }

    /**
     * The list is emptied before the request and is not restored if the request fails.
     */
    fun clearRecord() {
        recordsMutable.value = emptyList()
        repository.clearRecord()
            .catch { }
            .launchIn(viewModelScope)
    }

    /**
     * The history is cleared only after the repository emits. A failure shows a short toast and
     * keeps the words.
     */
    fun deleteHistory() {
        repository.deleteHistory()
            .onEach {
                historyWordsMutable.value = emptyList()
            }
            .flowOn(Dispatchers.Main)
            .catch {
                ToastUtils.showShortToast(BaseApplication.mContext, "删除失败，检查网络情况")
            }
            .launchIn(viewModelScope)
    }

    fun deleteRecord(record: SearchRecord) {
        // A new list is built because StateFlow skips values equal to the current one, so editing
        // the same list in place would not emit. remove drops only the first element equal to
        // record.
        recordsMutable.value = recordsMutable.value.toMutableList().apply { remove(record) }
        repository.deleteRecord(record)
            .catch {

            }
            .launchIn(viewModelScope)
    }

    fun getRecords() {
        // Logged-out users get an empty list and no request is sent.
        if (!getProvider().isLoggedIn()) {
            recordsMutable.value = emptyList()
            return
        }
        // Asks the server for at most 10 entries.
        val param = mapOf(
            "historyCode" to "comprehensive",
            "platform" to "0",
            "size" to "10"
        )
        service
            .get("/qzd-bff-app/qzd/v1/user/history/list", param)
            .map { decodeFromString(it, WrapSearchRecord.serializer()) }
            .handleResult(false)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach {
                it?.let {
                    recordsMutable.value = it
                }
            }
            .flowOn(Dispatchers.Main)
            .catch {

            }
            .launchIn(viewModelScope)
    }

    /**
     * No flowOn follows onEach, so onEach runs in viewModelScope's Main context. Unlike the other
     * loaders, the catch logs the error.
     */
    fun getSuggest() {
        val param = mapOf(
            "platform" to "0",
            "type" to "0",
        )
        "qzd-bff-pcweb/qzd/v1/search/historyAndBannerNew".postFlow(param)
            .map { decodeFromString(it, WrapSearchSuggest.serializer()) }
            .handleResult(false)
            .map {
                it.data
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // Null data clears the history words and sets suggest to null, so a response
                // without data wipes the earlier values.
                historyWordsMutable.value = it?.historyWords ?: emptyList()
                setHasHistory(!it?.historyWords.isNullOrEmpty())
                suggestMutable.value = it
            }
            .catch {
                Log.e("xyz", "错误！！！" + it.message)
            }
            .launchIn(viewModelScope)

    }

    /**
     * Nothing happens when logged out. When logged in, the list changes only after the repository
     * flow emits.
     */
    fun saveHistory(text: String) {
        if (getProvider().isLoggedIn()) {
            repository.saveHistory(text)
                .onEach {
                    // Move the saved text to the front of the history list
                    mutableListOf<String>().apply {
                        addAll(historyWordsMutable.value)
                        // Only the first copy of text is removed, so ["a","b","c"] with "b"
                        // becomes ["b","a","c"], and a new word "d" gives ["d","a","b","c"].
                        if (contains(text)) {
                            removeAt(indexOf(text))
                        }
                        add(0, text)
                        historyWordsMutable.value = this
                    }
                }
                .flowOn(Dispatchers.Main)
                .catch {

                }
                .launchIn(viewModelScope)
        }
    }



}
