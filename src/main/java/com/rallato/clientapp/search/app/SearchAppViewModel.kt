/*
 * Runs app searches and publishes their results as a state flow that starts idle. Each search
 * posts the key as JSON and maps the response wrapper to its data list. It then highlights the key
 * in every name and emits a results state. Starting a search cancels the previous job first.
 */
package com.rallato.clientapp.search.app

import android.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.search.app.bean.SearchAppBean
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SearchAppViewModel : ViewModel() {
    /**
     * Replaced with a new results state after each successful search.
     */
    private val mutableUiState = MutableStateFlow<SearchState>(IdleSearchState)
    val uiState = mutableUiState.asStateFlow()

    private var lastKeyword: String? = null
    private var searchJob: Job? = null

    val keywordState = MutableStateFlow("")

    fun search(key: CharSequence) {
        if (key.toString().trim() == lastKeyword && !lastKeyword.isNullOrBlank()) return
        // Cancelling the previous job keeps a slower, older request from overwriting newer
        // results.
        cancelSearch()
        searchJob = JSONObject().apply {
            put("searchKey", key)
        }.toString()
            .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
            .let {
                createApi().postBody("/qzd-bff-app/ams/index/findAppApplicationList", it)
                    .asSafeFlow(SearchAppBean.Wrapper::class.java)
                    .map { it.data }
                    .onEach { list ->//关键字高亮
                        val color = Color.parseColor("#3981F4")
                        list.forEach { it.setNameSpannable(key, color) }
                    }
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableUiState.emit(ResultsSearchState(it))
            }
            .catch { e -> Log.e("ThousandEnterpriseSearchViewModel", "search fail:" + e.message) }
            .launchIn(viewModelScope)
    }

    /**
     * Does nothing when no search has run or the last one has already finished.
     */
    fun cancelSearch() {
        searchJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }
}
