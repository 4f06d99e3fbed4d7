/*
 * Holds the paged search results of one channel for a Compose screen, where a keyword or request
 * params are staged first and loading starts only on resume, refresh or restart. Each page comes
 * from ChannelRepository through buildSearchFlow, which cancels the previous job, stamps report
 * data and page order on the items and appends them to the observable items list. firstSearch and
 * loadMore then turn the paging numbers into a LoadStatus. resetSearch clears the list and the
 * page counter, so the next load counts as the first page. Subclasses hook into results, finish,
 * failure and login changes through the open methods.
 */
package com.melrinex.feature.search.content.channel.mvvm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.searchtrack.trackSearchRequest
import com.quararo.search.content.channel.FuckLadingBean
import com.melrinex.feature.search.SearchAction
import com.melrinex.feature.search.SearchTextOnly
import com.melrinex.feature.search.SearchTriggeredAction
import com.melrinex.feature.search.randomId
import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.feature.search.loadmore.NoMoreStateBean
import com.melrinex.lib.view.LoadStatus
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.channel.report.SensorUiInfo
import com.melrinex.vendor.http.respond.error.HttpResultError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.JsonObject
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.SearchListItem

open class ChannelVM(val channel: SearchChannel) : ViewModel() {

    private val loader = ChannelRepository(this)
    @set:JvmName("assignAction")
    var action: SearchAction = SearchTriggeredAction("")
    @set:JvmName("assignRequestParams")
    protected var requestParams: JsonObject? = null

    private var totalPages = 0
    /**
     * Created on first use and shared by every page, so each emission overwrites its
     * refreshPageOrderNo before the items are injected.
     */
    private val sensorInfo by lazy { createSensorInfo() }

    val pageSize = 20
    var items by mutableStateOf(listOf<SearchListItem>())
    var keyword = ""
        private set

    var error: HttpResultError? = null

    var total = 0
        private set

    var currentPage = 0
        private set

    /**
     * With current 2 and pages 5 this is true; on the last page the two are equal and it turns
     * false.
     */
    val hasNextPage: Boolean
        get() = currentPage < totalPages

    val isFirstPageLoaded: Boolean
        get() = currentPage <= 1

    /**
     * True only after resetSearch sets currentPage to 0 and before any page has arrived;
     * buildSearchFlow uses it to choose allSearch.
     */
    private val isFirstPage: Boolean
        get() = currentPage < 1

    val isSearchTypeDefault: Boolean
        get() = (channel.type ?: 0) == 0

    var loadingFlag by mutableStateOf(true)
    var loadState by mutableStateOf(LoadStatus.IDEA)
        private set

    var isReady = false
        private set

    private var searchJob: Job? = null
    var lifecycleState by mutableStateOf(ChannelState.IDEA)
        private set

    open fun reset() {
        resetSearch()
    }

    fun pause() {
        lifecycleState = ChannelState.PAUSE
    }

    fun resume() {
        lifecycleState = ChannelState.RESUME
        // Loads only when nothing has started since the last reset and a keyword is set, so
        // search() and setRequestParams() can stage a query that waits for the page to be resumed.
        if (loadState != LoadStatus.IDEA) return
        if (keyword.isEmpty()) return
        loadState = LoadStatus.LOADING
        firstSearch()
    }

    private fun resetSearch() {
        currentPage = 0
        loadingFlag = true
        // Cancelling here keeps a page from an older query from being appended after the list is
        // cleared.
        searchJob?.cancel()
        loadState = LoadStatus.IDEA
        items = emptyList()
    }

    // Numbers the new reportable items on from the last page order already shown
    private fun assignPageOrder(srcList: List<*>?, newlist: List<*>?) {
        var o = getLastPageOrder(srcList)
        newlist?.forEach { Reportable ->
            ((Reportable as? ShowReportable)?.apply { pageOrder = ++o })
        }
    }

    /**
     * Cancels any running search before building a new cold flow that does nothing until a caller
     * launches it; flowOn runs these stages on the main dispatcher, where the Compose state is
     * written.
     */
    private fun buildSearchFlow() = (searchJob?.cancel()).let {
        // The default channel of a logged-in user loads its own first page without the request params
        if ((channel.type ?: 0) == 0 && getProvider().isLoggedIn() && isFirstPage) {
            loader.allSearch()
        } else {
            loader.doOnlySearch(requestParams)
        }.onEach { onResultLoaded(it) }.onEach {
            // One new page-order number per emitted page, shared by the report data and the
            // tracking call.
            val pageOrderNo = randomId()
            sensorInfo.refreshPageOrderNo = pageOrderNo
            updatePaging(it)
            it.list?.map { item ->
                (item as? UiDataInjectable)?.apply {
                    injectUiData(sensorInfo)
                }
            }
            // Runs before the page is appended, so the numbering continues from the items already
            // shown.
            assignPageOrder(items, it.list)
            trackSearchRequest(
                action,
                channel,
                pageOrderNo,
                keyword,
                it,
                if (action is SearchTextOnly) "APP综合搜索中间页" else ""
            )
            it.list?.run {
                // A page with a null list leaves the items untouched.
                items = if (items.isNotEmpty()) items + this else this
            }
        }.flowOn(Dispatchers.Main)
    }

    private fun createSensorInfo(): SensorUiInfo {
        return SensorUiInfo().apply {
            pageName = this@ChannelVM::class.simpleName.orEmpty()
            pageTitle = "APP综合搜索结果页"
            expertPageSource = "综合搜索"
            extMsg = channel.name.orEmpty()
            pageChannel = channel.name.orEmpty()
            channelId = channel.channelCode.orEmpty()
        }
    }


    /**
     * currentPage and totalPages drive hasNextPage, and firstSearch compares total with the item
     * count.
     */
    private fun updatePaging(data: SearchResultWrap) {
        total = data.total
        currentPage = data.current
        totalPages = data.pages
    }


    /**
     * Walks back from the end to the nearest ShowReportable and skips trailing markers such as
     * NoMoreStateBean; items numbered 1 to 20 followed by a marker give 20, so the next page
     * starts at 21. A null list or one with no reportable items gives 0.
     */
    private fun getLastPageOrder(list: List<*>?): Int {
        if (list == null) return 0

        for (i in list.size - 1 downTo 0) {
            val lastRecord = (list[i] as? ShowReportable)?.pageOrder
            if (lastRecord != null) return lastRecord
        }
        return 0
    }

    /** Called when the user logs in or out, before the page reloads; subclasses reset what depends on the user. */
    open fun onLoginChanged() {
    }

    open fun onResultLoaded(data: SearchResultWrap) {

    }

    open fun onLoadFinished() {

    }

    open fun onLoadFailed() {

    }

    private fun firstSearch() {
        searchJob = buildSearchFlow().onEach {
            loadState = when {
                // A logged-out user ends at NO_MORE after the first page, so later loadMore calls
                // return at once.
                !getProvider().isLoggedIn() -> LoadStatus.NO_MORE
                hasNextPage -> LoadStatus.SUCCEED
                else -> {
                    if (items.isNotEmpty() && items.size >= total) {
                        // Removes the first entry equal to a new NoMoreStateBean, so it depends on
                        // that type's equality.
                        items = items - NoMoreStateBean()
                    }
                    LoadStatus.NO_MORE
                }
            }
            error = null
            onLoadFinished()
        }.catch {
            // An error of another type leaves error null but still marks the load as FAILURE.
            error = it as? HttpResultError
            loadState = LoadStatus.FAILURE
            onLoadFailed()
        }.launchIn(viewModelScope)
    }

    fun setAction(action: SearchAction) {
        this.action = action
    }

    fun setRequestParams(params: JsonObject?) {
        // Clearing the results and returning to IDEA makes the next resume or refresh run a first
        // search with the new params.
        requestParams = params
        resetSearch()
        loadState = LoadStatus.IDEA
    }

    open fun search(searchKey: String) {
        resetSearch()
        keyword = searchKey
        loadState = LoadStatus.IDEA
    }

    fun loadMore(result: (LoadStatus) -> Unit) {
        // Reports NO_MORE straight back without starting a request.
        if (loadState == LoadStatus.NO_MORE) return result(loadState)
        searchJob = buildSearchFlow().onEach {
            val state = if (hasNextPage) {
                LoadStatus.SUCCEED
            } else {
                items = items - NoMoreStateBean()
                loadState = LoadStatus.NO_MORE
                LoadStatus.NO_MORE
            }
            result(state)
            onLoadFinished()
        }.catch {
            // A failed page is reported only through the callback; loadState keeps its value, so
            // loadMore can be called again.
            result(LoadStatus.FAILURE)
            onLoadFailed()
        }.launchIn(viewModelScope)
    }

    fun refresh() {
        resetSearch()
        loadState = LoadStatus.IDEA
        // When paused, the state stays IDEA and resume() starts the load later.
        if (lifecycleState == ChannelState.RESUME) {
            loadState = LoadStatus.LOADING
            firstSearch()
        }
    }

    /**
     * Unlike refresh, this loads even while the channel is paused.
     */
    fun restart() {
        resetSearch()
        loadState = LoadStatus.LOADING
        firstSearch()
    }

    fun loadMoreWithFilter(result: (LoadStatus) -> Unit) {
        // Removes the first entry equal to a fresh FuckLadingBean, then loads the next page.
        items = items - FuckLadingBean()
        loadMore(result)
    }

    fun removeFilteredItems() {
        // Drops every entry of that type, while loadMoreWithFilter removes only one equal entry.
        items = items.filterNot { it is FuckLadingBean }
    }
}
