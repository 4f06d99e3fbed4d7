/*
 * Builds the search result flows for one channel tab, reading keyword, channel, paging and login
 * state from the ChannelVM it is given. allSearch combines the main search with three side
 * requests (industrial-cluster block, policy box, ad) and inserts their results into the main
 * list. doOnlySearch sends the paged search, parses the JSON by hand, updates vm.loadingFlag and
 * appends a login prompt for guests. Exceptions inside each side request become null, so a side
 * request that throws still lets the combined flow emit.
 */
package com.melrinex.feature.search.content.channel.mvvm

import com.quararo.search.content.channel.CountHeader
import com.melrinex.feature.search.content.channel.other.Adv
import com.melrinex.feature.search.content.channel.other.SuggestKey
import com.melrinex.feature.search.content.channel.other.WrapFunny
import com.melrinex.feature.search.content.channel.other.box.NetWrapperBox
import com.melrinex.feature.search.content.channel.other.eightplustwo.EightPlusTwo
import com.melrinex.feature.search.content.channel.other.eightplustwo.WrapEightPlusTwo
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.service
import com.melrinex.vendor.http.getWithSignature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import search.channel.other.NeedLogin

class ChannelRepository(private val vm: ChannelVM) {

    //综合搜索，并且额外插入其他网络请求
    fun allSearch(): Flow<SearchResultWrap> = combine(
        doOnlySearch(),
        getEightPlusTwo(vm.keyword),
        getBox(vm.keyword),
        getAdv()
    ) { wrap, two, bean, adv ->
        two?.let {
            // Both extras go to index 0, so the box inserted next ends up first. With results [A,
            // B] the list becomes [box, cluster, A, B].
            wrap.list?.add(0, it)
        }
        bean?.let {
            wrap.list?.add(0, it)
        }
        adv?.let {
            wrap.list?.run {
                // The ad is only placed when the list holds no SuggestKey item.
                if (firstOrNull { item -> item is SuggestKey } == null) {
                    // the ad goes in front of the second header, or at the end if there is none
                    var headerCount = 0
                    for ((index, value) in this.withIndex()) {
                        // ++headerCount runs only for CountHeader items because of
                        // short-circuiting. With headers at indexes 0 and 5, the ad goes to index
                        // 5, just before the second header. Returning at once stops the loop after
                        // the list has been changed.
                        if (value is CountHeader && ++headerCount >= 2) {
                            wrap.list?.add(index, it)
                            return@combine wrap
                        }
                    }
                    // With fewer than two headers the ad is appended at the end.
                    wrap.list?.add(it)
                }
            }
        }
        wrap
    }

    //仅搜索，没有扩展内容
    fun doOnlySearch(extra: JsonObject? = null): Flow<SearchResultWrap> =
        service.getWithSignature(
            url = "/qzd-bff-app/app/index/search/new",
            params = HashMap<String, Any?>(4).apply {
                put("channelCode", vm.channel.channelCode)
                put("isHotWord", vm.isReady)
                put("type", vm.channel.type)
                put("searchKey", vm.keyword)
                put("platform", 0)
                // currentPage is zero-based and both paging styles send it one-based. Page 0 is
                // sent as request_number=1 in the default type, and otherwise as current=1 with
                // pageSize.
                if (vm.isSearchTypeDefault) {
                    put("request_number", vm.currentPage + 1)
                } else {
                    put("current", vm.currentPage + 1)
                    put("pageSize", vm.pageSize)
                }
                // Extra entries are put after the fixed ones, so an entry with the same key
                // replaces it. Primitives are sent as their raw content without JSON quotes. Other
                // elements are passed as JsonElement.
                extra?.let { obj ->
                    for (mutableEntry in obj.entries) {
                        val value = mutableEntry.value
                        if (value is JsonPrimitive) {
                            put(mutableEntry.key, value.content)
                        } else {
                            put(mutableEntry.key, value)
                        }
                    }
                }
            }).map {
            val wrapper = Json.parseToJsonElement(it) as JsonObject
            ListSearchRespond().apply {
                // code and msg are read outside the inner try, so if either is missing the
                // exception leaves this map step. A failure inside the data block only stops the
                // remaining assignments. Those fields keep whatever ListSearchRespond starts with.
                code = wrapper["code"]!!.jsonPrimitive.int
                msg = wrapper["msg"]!!.jsonPrimitive.content
                try {
                    val data = wrapper["data"]!!.jsonObject
                    current = data["current"]!!.jsonPrimitive.int
                    pages = data["pages"]!!.jsonPrimitive.int
                    size = data["size"]!!.jsonPrimitive.int
                    total = data["total"]!!.jsonPrimitive.int
                    records = data["records"]?.jsonArray
                    // A missing records array, an empty one, or a non-positive total all mark the
                    // result as empty; the flag falls once a page brings records.
                    vm.loadingFlag = records?.isEmpty() != false || total <= 0
                    // Each expansion read has its own try, so a wrong type for one does not skip
                    // the next. expansion4 has no try of its own and falls to the outer catch.
                    try {
                        expansion = data["expansion"]?.jsonObject
                    } catch (e: Exception) {
                    }
                    try {
                        expansion1 = data["expansion1"]?.jsonObject
                    } catch (e: Exception) {
                    }
                    try {
                        expansion2 = data["expansion2"]?.jsonPrimitive?.content
                    } catch (e: Exception) {
                    }
                    try {
                        expansion3 = data["expansion3"]?.jsonPrimitive?.content
                    } catch (e: Exception) {
                    }
                    expansion4 = data["expansion4"]?.jsonArray
                } catch (e: Exception) {
                }
            }
        }.handleResult().map {
            // A null channel type is treated as 0 here and in the login check below.
            buildSearchResult(vm.keyword, vm.channel.type ?: 0, it)
        }.onEach {
            // Guests get a NeedLogin item at the end of the list. In type 0 it is always added. In
            // other types it is added only when total is above 3.
            if (!getProvider().isLoggedIn()) {
                if ((vm.channel.type ?: 0) == 0) {
                    it.list?.add(NeedLogin(businessSource = "APP综合搜索-" + vm.channel.name + "页签列表-登录解锁", registerPage = vm.keyword))
                } else if (it.total > 3) {
                    it.list?.add(NeedLogin(businessSource = "APP综合搜索-" + vm.channel.name + "页签列表-登录解锁", registerPage = vm.keyword))
                }
            }
        }.flowOn(Dispatchers.IO)

    private fun getAdv(): Flow<Adv?> = service.get(
        "/qzd-bff-app/gms/advert/advertByCode?advertCode=app_search_tab"
    ).map {
        return@map decodeFromString(it, WrapFunny.serializer())
    }.handleResult(false).map {
        // get(0) on an empty list throws. The catch below then emits null, so no ad is shown.
        return@map it.data?.app_search_tab?.advertExhibitDTOList?.get(0)
    }.catch {
        emit(null)
    }.flowOn(Dispatchers.IO)

    private fun getBox(key: String): Flow<SearchContentBean?> =
        service.getWithSignature(
            "/qzd-bff-app/qzd/v1/search/policy/box",
            HashMap<String, Any?>(1).apply { put("query", key) }
        ).map {
            return@map decodeFromString(it, NetWrapperBox.serializer())
        }.handleResult(false).map {
            it.data
        }.map {
            // A null box body is passed straight to boxToSearchBean.
            boxToSearchBean(it)
        }.catch {
            emit(null)
        }.flowOn(Dispatchers.IO)

    private fun getEightPlusTwo(searchKey: String): Flow<EightPlusTwo?> =
        service.getWithSignature(
            "/qzd-bff-app/app/home/search208IndustrialCluster",
            HashMap<String, Any?>(1).apply {
                put("searchContent", searchKey)
            }
        ).map {
            decodeFromString(it, WrapEightPlusTwo.serializer())
        }.handleResult(false).map {
            it.data
        }.map {
            // An empty cluster list becomes null, so allSearch inserts nothing for it.
            if (it?.isEmpty() == true) {
                null
            } else {
                it
            }
        }.catch {
            emit(null)
        }.flowOn(Dispatchers.IO)
}
