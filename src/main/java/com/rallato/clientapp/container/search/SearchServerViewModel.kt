/*
 * Backs a search page by loading suggestion data, hot ranks and the user's server-side search
 * records, and by clearing, deleting and reporting search history, with results pushed to LiveData
 * on the main thread. The suggest chain can first replay a want-search list cached on disk, then
 * reads local history words, posts the request, numbers the returned items and writes them back to
 * the same cache. Because initData reads firstLoad, the page must set that flag before calling it.
 * Subscriptions from the hot-rank, record and suggest loads are collected in one
 * CompositeDisposable, which onCleared clears.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.container.search

import app.config.LoginProvider
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import launcher.openUrl
import com.google.gson.Gson
import com.rallato.clientapp.common.common.api.bean.ServerStatusBean
import com.rallato.clientapp.common.common.cache.FileCache
import com.rallato.clientapp.container.search.bean.SearchRecord
import com.rallato.clientapp.container.search.bean.SearchRecordsWrap
import com.rallato.clientapp.container.search.bean.SearchSuggest
import com.rallato.clientapp.container.search.bean.SearchSuggestWrap
import com.rallato.clientapp.container.search.bean.WantSearch
import com.rallato.clientapp.container.search.server.SearchHotRank
import com.rallato.clientapp.container.search.server.WrapSearchHotRank
import com.rallato.greendao.curd.SearchItemBeanDaoCRUD
import com.rallato.greendao.history.SearchItem
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.ApiException
import network2.apiService
import network2.toBean
import okhttp3.MediaType
import okhttp3.RequestBody
import app.util4.ToastUtils
import java.util.UUID

class SearchServerViewModel : ViewModel() {

    /**
     * 搜索联想词
     */
    private val suggest = MutableLiveData<SearchSuggest>()

    /**
     * 历史搜索
     */
    private val historyWords = MutableLiveData<List<String>>()

    /**
     * 想要搜索
     */
    private val wantSearch = MutableLiveData<Pair<Boolean, List<WantSearch>>>()

    /**
     * 搜索热榜列表
     */
    private val hotRankSource = MutableLiveData<List<SearchHotRank>>()
    /**
     * Read-only view of hotRankSource; hotServiceState is derived from it, so every new hot-rank
     * list also updates the count pair.
     */
    private val hotRanks: LiveData<List<SearchHotRank>> = hotRankSource

    /**
     * 搜索记录
     */
    private val recordSource = MutableLiveData<List<SearchRecord>>()
    private val records: LiveData<List<SearchRecord>> = recordSource
    /**
     * Resolved lazily and used both for the login check before loading records and for the
     * identifier that keys local search history.
     */
    private val appInfo by lazy { LoginProvider.provider }
    private val gson by lazy { Gson() }
    private val disposables = CompositeDisposable()
    /**
     * Built once and reused as the body of every suggest request, whether or not the cache is
     * read; it serialises to JSON with platform 0 and type 0.
     */
    private val defaultBody by lazy {
        val map = ArrayMap<String, Any>()
        map["platform"] = 0
        map["type"] = 0
        RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            gson.toJson(map)
        )
    }

    /**
     * 历史词条
     */
    fun getHistoryWords() = historyWords

    /**
     * 搜索热榜列表
     */
    fun getHotRanks(): LiveData<List<SearchHotRank>> = hotRanks

    /**
     * 搜索记录
     */
    fun getRecords(): LiveData<List<SearchRecord>> = records

    /**
     * 搜索内容
     */
    fun getSuggest() = suggest

    /**
     * 想要搜索
     */
    fun getWantSearch() = wantSearch

    /**
     * Raised by the page before its first load: the first suggest request shows the cached
     * want-search list first.
     */
    var firstLoad = false

    /**
     * Hot service visibility: the number of hot ranks and the ranks themselves.
     */
    val hotServiceState: LiveData<Pair<Int, List<SearchHotRank>>> = hotRanks.map { Pair(it.size, it) }

    /**
     * Passes firstLoad as isNeedCache, so the cached want-search list is shown only when the page
     * raised the flag before this call.
     */
    fun initData() {
        loadSuggest(firstLoad)
    }

    /**
     * Starts two independent requests; their results arrive separately and in no fixed order.
     */
    fun refreshData() {
        loadHotRanks()
        loadRecords()
    }

    /**
     * Clears the records on screen and on the server.
     */
    fun clearRecords() {
        // Empties the list locally first so the screen clears at once; if the server call fails,
        // clearSearchHistory reloads the records to bring the list back in line.
        recordSource.value = emptyList()
        clearSearchHistory()
    }

    /**
     * Opens the record's link.
     */
    fun handleRecordClick(record: SearchRecord) {
        openUrl(BaseApplication.mContext, record.linkUrl)
    }

    /**
     * 获取搜索热榜
     */
    fun loadHotRanks() {
        // Posts an empty JSON map; the response wrapper is unwrapped to its data list below.
        val hotRankObservable = toBean(
            apiService.postJson(
                "/qzd-bff-pcweb/qzd/v1/search/findHotListForApp",
                mapOf()
            ),
            WrapSearchHotRank::class.java
        )
        hotRankObservable.map { it.data }
            .doOnNext {
                // Runs on the io thread before delivery: each rank gets its list index as
                // position, and each content item gets a display text with num highlighted inside
                // splicingDesc, e.g. splicingDesc "3 new filings" and num "3" give start 0 and a
                // red span over 0..1.
                it.forEachIndexed { index, searchHotRank ->
                    searchHotRank.position = index
                    searchHotRank.hotList.forEachIndexed { _, searchHotRankContent ->
                        val color = Color.parseColor("#E36560")
                        val splicingDesc = searchHotRankContent.splicingDesc ?: ""
                        val keyWord = searchHotRankContent.num ?: ""
                        val start = splicingDesc.indexOf(keyWord)
                        // Only the first occurrence of num is coloured; if num is not found, the
                        // plain splicingDesc is shown without a span.
                        if (start >= 0) {
                            val content = SpannableStringBuilder(
                                searchHotRankContent.splicingDesc
                                    ?: ""
                            )
                            content.setSpan(
                                ForegroundColorSpan(color),
                                start,
                                start + (searchHotRankContent.num?.length ?: 0),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            searchHotRankContent.showText = content
                        } else {
                            searchHotRankContent.showText = searchHotRankContent.splicingDesc
                        }
                        // Copies the parent rank's source and title onto each item so an item
                        // carries its section details when handled alone.
                        searchHotRankContent.moduleName = searchHotRank.businessSource
                        searchHotRankContent.buttonName = searchHotRank.title
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    hotRankSource.value = it
                },
                {
                    // Errors are swallowed, so a failed load leaves the previous hot-rank list in
                    // place.
                    it.localizedMessage
                }
            ).addTo(disposables)
    }

    /**
     * 获取搜索记录
     */
    fun loadRecords() {
        // A logged-out user gets an empty list with no network call.
        if (!appInfo.isLoggedIn()) {
            recordSource.value = emptyList()
            return
        }
        // Asks for the ten most recent "comprehensive" history entries for platform 0.
        val map = ArrayMap<String, String>()
        map["historyCode"] = "comprehensive"
        map["platform"] = "0"
        map["size"] = "10"
        toBean(
            apiService
                .get("/qzd-bff-app/qzd/v1/user/history/list", map),
            SearchRecordsWrap::class.java
        ).map {
            it.data
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    recordSource.value = it
                },
                {
                }
            ).addTo(disposables)
    }

    /**
     * 清空搜索历史记录
     */
    fun clearSearchHistory() {
        // Uses the same historyCode and platform as loadRecords; a success needs no action, while
        // a failure shows a toast and reloads records to undo the optimistic clear.
        val map = ArrayMap<String, String>()
        map["historyCode"] = "comprehensive"
        map["platform"] = "0"
        apiService.postJson(
            "/qzd-bff-app/qzd/v1/user/history/clear",
            map
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

        }, {
            ToastUtils.showShortToastIfNotEmpty(BaseApplication.mContext, "删除失败")
            loadRecords()
        })
    }

    /**
     * 清空查询和浏览痕迹
     */
    fun clearHistoryAndView() {
        // Clears search and browse traces on the server; local rows of type 1 are deleted in
        // doOnNext only after a response arrives, so a failed request leaves the local database
        // unchanged.
        val observable = toBean(
            apiService.get(
                "/qzd-bff-enterprise/qzd/v1/enterprise/app/clearHisAndView"
            ),
            ServerStatusBean::class.java
        )
        observable.doOnNext {
            SearchItemBeanDaoCRUD.getInstance(BaseApplication.mContext).deleteAllMessage(1)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                // historyWords is emptied only after both the server call and the local delete
                // have completed.
                historyWords.value = emptyList()
            },
            {
                ToastUtils.showShortToastIfNotEmpty(BaseApplication.mContext, "删除失败")
            }
        )
    }

    /**
     * 获取联想词内容和热词内容
     */
    fun loadSuggest(isNeedCache: Boolean) {
        // Applies the result on the main thread; API errors thrown in the chain, including a
        // non-success response, end here with no visible effect.
        buildSuggestObservable(isNeedCache)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    applySuggest(it)
                },
                {
                }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Removes one entry on the server only; recordSource is not changed here, and both outcomes
     * are ignored.
     */
    fun deleteRecord(record: SearchRecord) {
        val map = ArrayMap<String, String>()
        map["historyCode"] = "comprehensive"
        map["wid"] = record.wid
        map["expandVal1"] = record.expandVal1
        apiService.postJson("/qzd-bff-app/qzd/v1/user/history/delById", map)
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                },
                {
                }
            )
    }

    /**
     * 上报历史搜索词
     */
    fun reportHistoryWord(value: String) {
        // Sends the word with type 1, which matches the type under which the word is stored
        // locally below.
        val map = ArrayMap<String, Any>()
        map["words"] = value
        map["type"] = 1
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            gson.toJson(map)
        )
        toBean(
            apiService.postBody(
                "/qzd-bff-pcweb/qzd/v1/qxb/reportHisWord",
                requestBody
            ),
            ServerStatusBean::class.java
        )
            .doOnNext {
                // Saved under the current user's identifier, the same key loadHistoryWords reads,
                // so the word appears on the next suggest load.
                val item = SearchItem(value, appInfo.getIdentifier(), 1)
                SearchItemBeanDaoCRUD.getInstance(BaseApplication.mContext).addSearchHistory(item)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Moves the word to the front without duplicating it, e.g. ["a","b","c"] with
                    // "b" becomes ["b","a","c"]; a new word is simply prepended.
                    val history = mutableListOf<String>()
                    historyWords.value?.let {
                        history.addAll(it)
                    }
                    if (history.contains(value)) {
                        history.removeAt(history.indexOf(value))
                    }
                    history.add(0, value)
                    historyWords.value = history
                },
                {
                }
            )
    }

    private fun buildSuggestObservable(isNeedCache: Boolean): Observable<SearchSuggest> {
        // Steps run in order: pick the request body (possibly replaying the cache first), post
        // local history words, then send the request with that body.
        val historyAndBanner = Observable.just(isNeedCache)
            .flatMap { chooseSuggestSource(isNeedCache, it) }
            .doOnNext { loadHistoryWords(it) }
            .flatMap { requestHistoryAndBanner(it) }
        // A response whose isReqSuccess is false becomes an ApiException, so it never reaches
        // assignRequestIds, the cache or the screen.
        return toBean(historyAndBanner, SearchSuggestWrap::class.java)
            .map {
                it.takeIf { result ->
                    result.isReqSuccess()
                } ?: throw ApiException(it.code, it.msg())
                it.data
            }.doOnNext {
                // Must run before cacheWantSearch so that the cached list is the merged list
                // carrying request ids and page order.
                assignRequestIds(it)
            }.doOnNext {
                cacheWantSearch(it)
            }.subscribeOn(Schedulers.io())
    }

    /**
     * The choice depends only on isNeedCache; either branch emits defaultBody as the body of the
     * request.
     */
    private fun chooseSuggestSource(
        isNeedCache: Boolean,
        it: Boolean,
    ): ObservableSource<RequestBody> =
        when (isNeedCache) {
            true -> loadCachedWantSearch()
            else -> Observable.just(defaultBody)
        }

    /**
     * Any cache read or parse error is turned into defaultBody, so a missing or corrupt cache
     * never blocks the network request.
     */
    private fun loadCachedWantSearch(): Observable<RequestBody> {
        return FileCache
            .loadObservable(BaseApplication.mContext, "wantSearch", true)
            .map {
                val cachedWantSearch: List<WantSearch>? = gson.fromJson(it, WantSearchListToken().type)
                if (!cachedWantSearch.isNullOrEmpty()) {
                    // The true flag marks the list as cached, while applySuggest later posts the
                    // fresh list with false; a null or empty cache posts nothing.
                    wantSearch.postValue(Pair(true, cachedWantSearch))
                }
                defaultBody
            }
            .onErrorReturn {
                defaultBody
            }
    }

    /**
     * Reads type-1 history for the current identifier on the io thread and posts the keys;
     * applySuggest later replaces them with the server's historyWords.
     */
    private fun loadHistoryWords(it: RequestBody) {
        val history: List<SearchItem> = SearchItemBeanDaoCRUD.getInstance(BaseApplication.mContext)
            .searchHistory(1, appInfo.getIdentifier())
        val historyWords = history.map {
            it.searchKey
        }
        (getHistoryWords() as MutableLiveData<Collection<String>>).postValue(historyWords)
    }

    private fun requestHistoryAndBanner(it: RequestBody) =
        apiService.postBody(
            "qzd-bff-pcweb/qzd/v1/search/historyAndBannerNew",
            it
        )

    /**
     * One UUID is shared by all items of a response; "before" items get isSingle false and "after"
     * items true, with 1-based pageOrder across both, e.g. two before and one after give 1, 2 and
     * 3.
     */
    private fun assignRequestIds(it: SearchSuggest) {
        val requestId = UUID.randomUUID().toString()
        val wantSearchList = mutableListOf<WantSearch>()

        var idx = 0
        it.appBeforeWantSearchModels?.forEach {
            it.requestId = requestId
            it.isSingle = false
            wantSearchList.add(it)
            idx += 1
            it.pageOrder = idx
        }
        // A null list is skipped, so if both lists are null wantSearchModels becomes an empty
        // list.
        it.appAfterWantSearchModels?.forEach {
            it.requestId = requestId
            it.isSingle = true
            wantSearchList.add(it)
            idx += 1
            it.pageOrder = idx
        }
        it.wantSearchModels = wantSearchList
    }

    private fun cacheWantSearch(it: SearchSuggest) {
        // Overwrites the "wantSearch" cache entry that loadCachedWantSearch reads on a later first
        // load.
        val cachedWantSearch = gson.toJson(it.wantSearchModels)
        FileCache.writeCache(BaseApplication.mContext, "wantSearch", cachedWantSearch)
    }

    /**
     * Runs on the main thread, so suggest is set directly while the other two are posted.
     */
    private fun applySuggest(it: SearchSuggest) {
        getHistoryWords().postValue(it.historyWords)
        wantSearch.postValue(Pair(false, it.wantSearchModels))
        getSuggest().value = it
    }

    companion object
}
