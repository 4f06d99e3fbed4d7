/*
 * Fetches search suggestions for the text a user types and publishes them through a state flow for
 * the view to observe. Each call to associate cancels the previous request and clears the list. It
 * then picks one of three requests by channel: a mixed suggestion call, an enterprise call, or a
 * per-type word call. Each request helper posts a parameter map, decodes the response on the IO
 * dispatcher, and tags each item with highlight or ordering data before the list reaches the state
 * flow.
 */
package com.melrinex.feature.search.associate

import com.melrinex.vendor.http.postFlow
import com.tencent.mars.xlog.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.vendor.http.decodeFromJsonElement
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import builder.SearchListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The nullable channel decides which request associate uses, and a null channel is handled like
 * the default one.
 */
class AssociateVM(
    private val channel: SearchChannel?
) : ViewModel() {

    /**
     * This is set before the request runs, so sending the same text again after a failed request
     * does nothing until different text arrives.
     */
    private var lastInput: String? = null

    /**
     * Collection of the current request, cancelled when new input arrives so an older response
     * cannot overwrite a newer one.
     */
    private var searchJob: Job? = null

    private val resultsState: MutableStateFlow<List<SearchListItem>> = MutableStateFlow(listOf())
    val results: StateFlow<List<SearchListItem>> = resultsState

    fun associate(input: String) {
        if (input == lastInput) {
            return
        }
        lastInput = input

        searchJob?.cancel()
        // The list is cleared before the new request, so it stays empty if that request fails.
        resultsState.value = listOf()

        // Order matters here. A null or type-0 channel always goes to synthesize, whatever its
        // dataType, and only other channels reach the enterprise check.
        when {
            channel == null || channel.type == DEFAULT_CHANNEL -> {
                // The catch sits after onEach, so errors from the request, the decoding or the
                // state update are logged and only end this collection.
                searchJob =
                    synthesize(input)
                        .onEach { resultsState.value = it }
                        .flowOn(Dispatchers.Main)
                        .catch { e ->
                            Log.d(TAG, e.message ?: "")
                        }
                        .launchIn(viewModelScope)
            }

            channel.dataType == ENTERPRISE -> {
                searchJob =
                    enterprise(input)
                        .onEach { resultsState.value = it }

                        .flowOn(Dispatchers.Main)
                        .catch { e ->
                            Log.d(TAG, e.message ?: "")
                        }
                        .launchIn(viewModelScope)
            }

            else -> {
                // A null channel type is sent as 0.
                searchJob =
                    other(input, channel.type ?: 0)
                        .onEach { resultsState.value = it }
                        .flowOn(Dispatchers.Main)
                        .catch { e ->
                            Log.d(TAG, e.message ?: "")
                        }
                        .launchIn(viewModelScope)
            }
        }
    }


    private fun synthesize(input: String): Flow<List<SearchListItem>> {
        val paramMap = hashMapOf<String, Any>()
        paramMap["platform"] = 0
        paramMap["prefix"] = input

        return "/qzd-bff-app/qzd/v1/search/comprehensive/suggestPredict".postFlow(paramMap)
            .map {
                decodeFromString(it, WrapAssociativeData.serializer())
            }
            .handleResult(false)
            .map {
                it.data
            }
            .map {

                // App cards come first, in response order. Each carries the response's highlights
                // or, when there are none, the raw input.
                val list: MutableList<SearchListItem> = mutableListOf()
                it?.appCards?.forEach { item ->
                    list += item
                    item.highLights = it.highLights ?: listOf(input)
                }

                // a divider goes before each run of associative words
                var lastDataType: String? = null

                // lastDataType is updated for every element, including ones dropped for an unknown
                // or missing dataType, so any break between word elements starts a new divider.
                // For example, ASSOCIATE, ASSOCIATE, CARD, ASSOCIATE gives Divider, word, word,
                // card, Divider, word.
                it?.list?.forEach { item ->
                    val element = item.jsonObject
                    val dataType = element["dataType"]?.jsonPrimitive?.content

                    val associate: Associative? = when (dataType) {

                        ASSOCIATE ->
                            decodeFromJsonElement(element, AssociativeWord.serializer())


                        CARD ->
                            decodeFromJsonElement(element, AssociativeCard.serializer())

                        else -> null
                    }

                    if (associate != null) {
                        if (lastDataType != dataType && dataType == ASSOCIATE) {
                            list += Divider()
                        }
                        // Words and cards share the same highlight fallback as the app cards.
                        associate.highLights = it?.highLights ?: listOf(input)
                        list += associate
                    }
                    lastDataType = dataType
                }
                list
            }
            .flowOn(Dispatchers.IO)
    }


    private fun enterprise(input: String): Flow<List<SearchListItem>> {
        val paramMap = hashMapOf<String, Any>()
        paramMap["platform"] = 0
        paramMap["prefix"] = input
        paramMap["collectionName"] = "enterprise"

        return "/qzd-bff-app/suggest/new/list".postFlow(paramMap)
            .map {
                decodeFromString(it, WrapQueryResult.serializer())
            }
            .handleResult(false)
            .map {
                // A missing data field or querys list becomes an empty list.
                it.data?.querys ?: listOf()
            }
            .onEach {
                // No highlights are read from this response, so each suggestion highlights the
                // whole input.
                it.forEach {
                    it.highLights = listOf(input)
                }
            }
            .flowOn(Dispatchers.IO)
    }

    /**
     * 除综合和企业外的各频道的key逻辑一样无需区分
     */
    private fun other(input: String, type: Int): Flow<List<SearchListItem>> {
        val paramMap = hashMapOf<String, Any>()
        paramMap["platform"] = 0
        paramMap["searchKey"] = input
        paramMap["type"] = type

        return "/qzd-bff-app/qzd/v1/qxb/associative/searchForApp".postFlow(paramMap
        )
            .map {
                decodeFromString(it, WrapAssociativeWord.serializer())
            }
            .handleResult(false)
            .map {
                it.data ?: listOf()
            }
            .onEach {
                // map<词条,对应的下标>
                val map: MutableMap<String, Int> = mutableMapOf()

                // Each word maps to its 1-based position. A null word is keyed by an empty string,
                // and a repeated word keeps its last position, so the words a, b, a give a→3 and
                // b→2.
                it.forEachIndexed { index, associativeWord ->
                    map[associativeWord.word ?: ""] = index + 1
                }

                // Every word gets its own 1-based pagerOrder and the input, and all of them share
                // one map instance.
                it.forEachIndexed { index, associativeWord ->
                    associativeWord.pagerOrder = index + 1
                    associativeWord.inputText = input
                    associativeWord.listStr = map
                }
            }
            .flowOn(Dispatchers.IO)
    }

    companion object {
        private const val TAG = "lmk"

        /**
         * A channel with this type gets the mixed suggestion request.
         */
        private const val DEFAULT_CHANNEL = 0
        /**
         * Compared with the channel's dataType, not its type, to select the enterprise request.
         */
        private const val ENTERPRISE = "ENTERPRISE"

        /**
         * These dataType values are matched in the mixed response's list; any other value is
         * dropped.
         */
        private const val ASSOCIATE = "ASSOCIATE"
        private const val CARD = "CARD"
    }
}
