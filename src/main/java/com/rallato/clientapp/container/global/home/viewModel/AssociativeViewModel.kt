/*
 * Fetches search suggestions for an input and search type and publishes them to results as one
 * list of holder models. Type 0 (or null) posts to a comprehensive endpoint and builds a mixed
 * list: app cards first, then word and card models, with a divider before each run of ASSOCIATE
 * words. A non-zero type posts either to an enterprise endpoint or to an associative endpoint that
 * tags each word with a request id, order, tab label and highlighted text. Only the type-0
 * subscription is kept in disposable, and clearResults and onCleared dispose it. Search state,
 * intent codes and search triggering are delegated to repository.
 */
package com.rallato.clientapp.container.global.home.viewModel

import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.rallato.clientapp.container.global.home.bean.Associative2
import com.rallato.clientapp.container.global.home.bean.Associative2Card
import com.rallato.clientapp.container.global.home.bean.Associative2Word
import com.rallato.clientapp.container.global.home.bean.WrapAssociative
import com.rallato.clientapp.container.global.home.bean.WrapAssociative2Data
import com.rallato.clientapp.container.global.home.bean.WrapQueryResult
import com.rallato.clientapp.search.R
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import network2.apiService
import network2.convertTo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import search.associative.DividerMetaProvider
import app.util4.JsonUtils
import app.util4.TextHelper
import java.util.UUID

/**
 * 联想词与临近精准 VM
 */
class AssociativeViewModel : ViewModel() {

    /**
     * Serializes params into the JSON request body.
     */
    private val gson = Gson()
    /**
     * Reused request map, which fetchSuggestions clears and refills before each request.
     */
    private val params = ArrayMap<String, Any>().apply {
        put("platform", 0)
    }

    /**
     * 是否正在搜索
     *
     * @return Boolean
     */
    val isSearching: Boolean
        get() = repository.enabled

    /**
     * 最后一次搜索内容
     *
     * @return Pair<String, String>?
     */
    val lastSearch: Pair<String, String>?
        get() = repository.lastSearch

    /**
     * 获取结果 [LiveData]
     *
     */
    val results: MutableLiveData<List<HolderMetaDataProvider>> = MutableLiveData()

    /**
     * 设置精准搜索
     *
     * @param enable Boolean 是否启用
     */
    fun setEnabled(enable: Boolean) {
        // isSearching reads this same repository flag back.
        repository.enabled = enable
    }

    /**
     * 更新输入内容，交由 [repository] 拉取意图
     *
     * @param input String
     * @param type Int?
     */
    fun updateInput(input: String, type: Int?) {
        repository.fetchIntentCode(input, type)
    }

    /**
     * 触发查询 [IntentionWait.onSearchChanged]
     *
     * @param searchKey String
     * @param callback 查询完成回调
     */
    fun search(searchKey: String, callback: () -> Unit) {
        // Passes viewModelScope, so any work the repository launches in it is tied to this
        // ViewModel's lifetime.
        repository.onSearchChanged(searchKey, callback, viewModelScope)
    }

    /**
     * 清空数据
     *
     */
    fun clearResults() {
        results.value = emptyList()
        // Only the type-0 request is held in disposable, so only that request is cancelled here.
        disposable?.dispose()
    }

    /**
     * 搜索类型对应的页签名称
     *
     * @param type Int 精准意图
     */
    private fun typeLabel(type: Int?) = when (type) {
        // Null and unknown types fall back to the same label as type 0.
        0 -> "综合"
        7 -> "政策"
        5 -> "企业"
        6 -> "专利"
        else -> "综合"
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    private var disposable: Disposable? = null
    /**
     * Holds only the latest input, and marking highlights items against it.
     */
    private val recentKeys = ArrayList<String>()
    private val repository = IntentionWait()
    /**
     * lastType and lastInput record the last request's conditions for the early return in
     * fetchSuggestions.
     */
    private var lastType: Int? = null
    private var lastInput: String? = null

    /**
     * 按输入内容与搜索类型拉取联想结果，相同条件且已有结果时不重复请求
     */
    fun fetchSuggestions(input: String, type: Int?, dataType: String?) {

        // For example, a repeated "abc" with type 5 returns early if results are non-empty, but
        // requests again if the last request failed or has not yet returned.
        if (lastType == type && lastInput == input && results.value?.isNotEmpty() == true) return

        lastType = type
        lastInput = input

        // Empty input clears results without a request, though lastInput is still updated.
        if (input.isEmpty()) {
            results.value = listOf()
            return
        }

        // Clears the old suggestions so they are not shown while the new request is running.
        results.value = listOf()

        val code = type ?: 0
        disposable?.dispose()

        params.clear()
        // Type 0 sends {prefix}, the ENTERPRISE data type sends {collectionName, prefix}, and any
        // other type sends {searchKey, type}.
        if (code == 0) {
            params["prefix"] = input
        } else {
            if (dataType == "ENTERPRISE") {
                params["collectionName"] = "enterprise"
                params["prefix"] = input
            } else {
                params["searchKey"] = input
                params["type"] = code
            }
        }
        val json = gson.toJson(params)
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), json)

        recentKeys.clear()
        recentKeys.add(input)

        disposable = if (code == 0) {
            apiService().post("/qzd-bff-app/qzd/v1/search/comprehensive/suggestPredict", body)
                .convertTo(WrapAssociative2Data::class.java)
                .map { it.data }
                .map { result ->

                    val list = ArrayList<HolderMetaDataProvider>(result.list.size())

                    // App cards come first, marked against the current input.
                    result.appCards?.forEach {
                        it.mark(recentKeys)
                        list.add(it)
                    }

                    this@AssociativeViewModel.let { vm ->
                        var previous: String? = null
                        // previous holds the dataType of the preceding element, starting at null,
                        // so a divider goes before every ASSOCIATE run, including a leading one.
                        // For example, CARD, ASSOCIATE, ASSOCIATE, CARD, ASSOCIATE becomes card,
                        // divider, word, word, card, divider, word.
                        result.list.forEach {
                            var model: Associative2? = null
                            // If an element has no dataType, this throws, and the error handler
                            // empties results.
                            val dt = it.asJsonObject["dataType"].asString
                            if (dt == "ASSOCIATE") {
                                model =
                                    JsonUtils.gson.fromJson(it, Associative2Word::class.java)
                                model.mark(recentKeys)
                            } else if (dt == "CARD") {
                                model =
                                    JsonUtils.gson.fromJson(it, Associative2Card::class.java)
                                // Cards are highlighted with the server's highlights, not with the
                                // input.
                                model.mark(result.highLights)
                            }
                            if (model != null) {
                                if (previous != dt) {
                                    if (dt == "ASSOCIATE") list.add(DividerMetaProvider())
                                }
                                list.add(model)
                            }
                            // previous also updates for unknown types, which are dropped, so an
                            // unknown element between two words starts a new divider run.
                            previous = dt
                        }
                    }

                    list
                }
                .doOnNext {
                    // 联想关键词
                    val childList = ArrayList<Any>()

                    // Collects the ASSOCIATE words in list order.
                    it.forEach { parent ->
                        val obj = parent as? Associative2
                        val dataType = obj?.dataType
                        if (dataType == "ASSOCIATE") {
                            childList.add(parent)
                        }
                    }

                    // Maps reportName to its 1-based position among the words. With duplicate
                    // names the later index wins, so a, b, a gives {a:3, b:2}.
                    val map = childList.mapIndexed { index, any ->
                        val name = (any as? Associative2)?.reportName ?: ""
                        name to index + 1
                    }.toMap()

                    // Each word gets the shared name map, its 1-based position among the words,
                    // and the input it was requested for.
                    it.filter {
                        (it as? Associative2)?.dataType == "ASSOCIATE"
                    }.forEachIndexed { index, any ->
                        val obj = any as? Associative2
                        obj?.otherList = map
                        obj?.pageOrder = index + 1
                        // Tagged with the input this request was made for.
                        obj?.reportSearchKey = input
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    results.value = result
                }, {
                    // Any failure in the chain, including parsing, leaves an empty list.
                    results.value = emptyList()
                })
        } else {
            if (dataType == "ENTERPRISE") {
                // This request is not stored in disposable.
                apiService().post("/qzd-bff-app/suggest/new/list", body)
                    .convertTo(WrapQueryResult::class.java)
                    .subscribeOn(Schedulers.io())
                    .map { it.data.querys }
                    .doOnNext {
                        it.forEach { model ->
                            model.mark(recentKeys)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        results.value = result
                    }, {
                        results.value = emptyList()
                    })
            } else {
                apiService().post("/qzd-bff-app/qzd/v1/qxb/associative/searchForApp", body)
                    .convertTo(WrapAssociative::class.java)
                    .subscribeOn(Schedulers.io())
                    .map { it.data }
                    .doOnNext { result ->

                        // 联想关键词
                        val keys = TextHelper.splitKeywords(input)
                        // One id is shared by every item of this response.
                        val requestId = UUID.randomUUID().toString()
                        // Maps each word to its 1-based position. A null word is keyed as "", and
                        // duplicate words keep the later index.
                        val list = result.mapIndexed { index, associative ->
                            val word = associative.word ?: ""
                            word to index + 1
                        }.toMap()

                        val pageTab = typeLabel(type)
                        result.forEachIndexed { index, associative ->
                            associative.requestId = requestId
                            associative.pagerOrder = index + 1
                            associative.inputText = input
                            associative.pageTab = pageTab
                            associative.listStr = list
                            // Highlights the input's split keywords inside the word in a resource
                            // color. A null word gives "".
                            associative.showHighlightText = associative.word
                                ?.let {
                                    TextHelper.highlightKeywords(
                                        it,
                                        keys,
                                        BaseApplication.instance.resources.getColor(R.color.common_3981f4)
                                    )
                                }
                                ?: ""
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        results.value = result
                    }, {
                        results.value = emptyList()
                    })
            }
        }
    }
}
