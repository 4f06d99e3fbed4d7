/*
 * Runs the global search for one channel and merges the extra first-page blocks into a single
 * CommonListWrapBean. searchChannel picks between the plain list request and loadSearchWithExtras,
 * which zips the list with suggested keywords, recommendations, an industrial-cluster block, a
 * policy box and an advert, then lets mergeExtras position them. The PagingDataHelper passed in is
 * shared by every step. Its isFirstPage decides which extras are requested, and the list response
 * writes its limitSize. The result parser built from the activity and channel name turns raw
 * records and box data into holder items.
 */
package app.globalsearch.channel

import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import op.BaseModel
import app.config.LoginProvider
import network2.apiService
import network2.applyErrorHandler
import network2.checkResponse
import network2.mapResponse
import network2.mapResult
import app.util4.JsonUtils
import com.google.gson.JsonObject
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bean.ListSearch
import com.rallato.clientapp.common.common.bean.ListSearchWrapBean
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.container.global.home.channel.bean.Adv
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchEightPlusTwo
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTitleBean
import com.rallato.clientapp.container.global.home.channel.bean.NullAdv
import com.rallato.clientapp.container.global.home.channel.bean.RecommendTitle
import com.rallato.clientapp.container.global.home.channel.bean.SearchRecommend
import com.rallato.clientapp.container.global.home.channel.bean.SimpleTitle
import com.rallato.clientapp.container.global.home.channel.bean.WrapFunny
import com.rallato.clientapp.container.global.home.channel.bean.WrapGlobalSearchEightPlusTwo
import com.rallato.clientapp.container.global.home.channel.bean.WrapSearchRecommend
import com.rallato.clientapp.container.global.home.channel.bean.WrapSearchSuggestKey
import com.rallato.clientapp.container.global.home.channel.policy.box.Box
import com.rallato.clientapp.container.global.home.channel.policy.box.NetWrapperBox
import com.rallato.clientapp.container.global.home.channel.policy.box.NullBox
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.ArrayList

/**
 * 描述：全局搜索 Repository。
 * 通过组装多个 Observable 流，将搜索能力与首页推荐统一输出为 CommonListWrapBean。
 */
class SearchChannelRepository(
    private val activity: androidx.fragment.app.FragmentActivity,
    channelName: String
) : BaseModel(), SearchDataSource {

    /**
     * Built once per repository, so every page uses the same parser. It turns raw search records
     * and the box payload into display items.
     */
    private val dataSource = SearchChannelResultParser(activity, channelName)

    /**
     * Posts the caller's JSON string unchanged as the request body and maps the reply to a
     * StringBean.
     */
    override fun searchByJson(json: String): Observable<StringBean> {
        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val body = json.toRequestBody(mediaType)
        val request = apiService()
            .post("/qzd-bff-enterprise/qzd/v1/app/findIdByNameAndEidForApp", body)
        return request.mapResponse(StringBean::class.java)
    }

    /**
     * Reads one string entry from a server-side dictionary, identified by the group and key pair
     * below.
     */
    override fun fetchHotWords(): Observable<StringBean> {
        val params = ArrayMap<String, Any>(2)
        params["group"] = "app"
        params["key"] = "qxb_pj_h5_list_url"
        return apiService().query("/qzd-bff-app/dictionary/getStringConfig", params)
            .mapResponse(StringBean::class.java)
            .map { it }
    }

    /**
     * The extended path applies only to type 0 and only when LoginProvider enables it. Every other
     * tab gets the plain list.
     */
    override fun searchChannel(
        channelCode: String,
        type: Int,
        isHotWord: Boolean,
        searchKey: String,
        params: JSONObject?,
        pagingDataHelper: PagingDataHelper
    ): Observable<CommonListWrapBean> {
        val observable: Observable<CommonListWrapBean> = if (type == 0 && LoginProvider.isExtendedSearchEnabled()) {
            loadSearchWithExtras(channelCode, type, isHotWord, searchKey, params, pagingDataHelper)
        } else {
            loadSearchList(channelCode, type, isHotWord, searchKey, params, pagingDataHelper)
        }

        // Both paths end here, so subscribers always receive items on the main thread, after the
        // shared error handler has been applied.
        return observable
            .observeOn(AndroidSchedulers.mainThread())
            .applyErrorHandler(false)
            .doOnError { }
    }

    /**
     * Posts the search, parses it by hand and updates paging state on the main thread. It then
     * builds the display list on an io thread.
     */
    private fun loadSearchList(
        channelCode: String,
        tabId: Int,
        isHotWord: Boolean,
        keyword: String,
        paramObj: JSONObject?,
        pagingDataHelper: PagingDataHelper
    ): Observable<CommonListWrapBean> {
        val params = ArrayMap<String, Any>(4)
        params["channelCode"] = channelCode
        params["isHotWord"] = isHotWord
        params["type"] = tabId
        params["searchKey"] = keyword
        params["platform"] = 0
        // Paging fields are added before the map is copied into the JSON body, so they are sent
        // with the request.
        pagingDataHelper.fillCurrentParams(params)

        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val body = JSONObject(params)
        // Caller-supplied keys are merged last, and JSONObject.put replaces any existing key, so
        // paramObj can override channelCode, type, searchKey and the other fields. The null-safe
        // check on the key iterator tolerates a null iterator.
        paramObj?.let {
            val keys = it.keys()
            while (keys?.hasNext() == true) {
                val key = keys.next()
                body.put(key, it.opt(key))
            }
        }
        val requestBody = body.toString().toRequestBody(mediaType)
        val request = apiService()
            .post("/qzd-bff-app/app/index/search/new", requestBody)

        return request
            .map { parseSearchResponse(pagingDataHelper, it) }
            .checkResponse()
            .doOnError { }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { bean ->
                if (pagingDataHelper.isFirstPage()) {
                    // Runs only on the first page. A VIP on tab 0 gets limitSize 1. A VIP on
                    // another tab whose first page holds fewer rows than the total gets that row
                    // count, for example size 20 and total 57 gives 20. Everyone else gets
                    // Int.MAX_VALUE.
                    if (LoginProvider.provider.isVipUser()) {
                        val total = bean.data.total
                        val cnt = bean.data.size
                        if (tabId == 0) {
                            pagingDataHelper.limitSize = 1
                        } else if (cnt < total) {
                            pagingDataHelper.limitSize = cnt
                        } else {
                            pagingDataHelper.limitSize = Int.MAX_VALUE
                        }
                    } else {
                        pagingDataHelper.limitSize = Int.MAX_VALUE
                    }
                }
            }
            .bindPaging(pagingDataHelper)
            .observeOn(Schedulers.io())
            .map { bean ->
                val list = dataSource.buildResults(bean, tabId, keyword)
                // For VIP users on tab 7, keeps items only until a second GlobalSearchTitleBean
                // appears. For example, [T1, a, b, T2, c] becomes [T1, a, b].
                val resultList = if (tabId == 7 && LoginProvider.provider.isVipUser()) {
                    var titleCount = 0
                    val newList = mutableListOf<HolderMetaDataProvider>()
                    list.forEach {
                        if (it is GlobalSearchTitleBean) {
                            titleCount++
                        }
                        if (titleCount > 1) {
                            // Skips rather than stops. Because titleCount never decreases, every
                            // later item is skipped too.
                            return@forEach
                        }
                        newList.add(it)
                    }
                    newList
                } else {
                    list
                }

                // Copies the page counters and the two intent/source strings from the parsed
                // response. The list is replaced by the filtered holder items.
                val wrap = CommonListWrapBean()
                wrap.current = bean.data.current
                wrap.pages = bean.data.pages
                wrap.size = bean.data.size
                wrap.total = bean.data.total
                wrap.list.clear()
                wrap.list.addAll(resultList)
                wrap.searchIntent = bean.data.expansion2
                wrap.searchSource = bean.data.expansion3
                wrap
            }
    }

    /**
     * Starts all six requests at once. The extras other than the list fall back to empty values on
     * error, so only a failure of the list itself fails the zip.
     */
    private fun loadSearchWithExtras(
        channelCode: String,
        tabId: Int,
        isHotWord: Boolean,
        keyword: String,
        paramObj: JSONObject?,
        pagingDataHelper: PagingDataHelper
    ): Observable<CommonListWrapBean> {
        val searchObservable = loadSearchList(channelCode, tabId, isHotWord, keyword, paramObj, pagingDataHelper)
        val suggestObservable = fetchSuggestKeys(keyword, tabId)
        val recommendObservable = loadRecommend(keyword)
        val eightPlusTwoObservable = loadEightPlusTwo(keyword, pagingDataHelper)
        val boxObservable = loadSearchBox(keyword, pagingDataHelper)
        // The advert is requested only for the first page; later pages get a NullAdv immediately.
        val advObservable = if (pagingDataHelper.isFirstPage()) loadAdvert() else Observable.just(NullAdv())

        return Observable.zip(
            eightPlusTwoObservable,
            searchObservable,
            suggestObservable,
            recommendObservable,
            boxObservable,
            advObservable
        ) { eightPlusTwo, searchResult, suggest, recommend, box, adv ->
            mergeExtras(pagingDataHelper, eightPlusTwo, searchResult, suggest, recommend, box, adv)
        }
    }

    /**
     * Mutates searchResult.list in place and returns the same object. The order of the blocks
     * below determines the final positions.
     */
    private fun mergeExtras(
        pagingDataHelper: PagingDataHelper,
        eightPlusTwo: GlobalSearchEightPlusTwo,
        searchResult: CommonListWrapBean,
        suggest: WrapSearchSuggestKey,
        recommend: SearchRecommend,
        box: Box,
        adv: Adv
    ): CommonListWrapBean {
        // Suggestions and the recommendation block are added only when the server returned
        // suggested keys. Without them, recommendations are dropped even if present.
        if (suggest.data.isNotEmpty()) {
            // 插入到第三个标题之前，不足时追加到末尾
            var titleCount = 0
            var position = -1
            // Position ends up one past the last item seen while exactly two titles have been
            // counted, which is just before the third title. For [T1, a, T2, b, c, T3] it is 5.
            // With no third title it equals the list size, and with fewer than two titles it stays
            // -1.
            searchResult.list.forEachIndexed { index, o ->
                if (o is GlobalSearchTitleBean) {
                    titleCount++
                }
                if (titleCount == 2) {
                    position = index + 1
                }
            }
            if (position < 0) {
                position = searchResult.list.size
            }

            searchResult.list.add(position, suggest)

            // Appended to the end of the list in a fixed order: the recommend title, then the
            // report section if present, then similar companies, each tagged with the same label.
            if (!recommend.peer_company.isNullOrEmpty() || recommend.patent != null) {
                searchResult.list.add(RecommendTitle())
                recommend.patent?.let {
                    searchResult.list.add(SimpleTitle("相关报告"))
                    searchResult.list.add(it)
                }
                recommend.peer_company?.let {
                    searchResult.list.add(SimpleTitle("相似企业"))
                    it.forEach { company -> company.reportResultType = "相似企业" }
                    searchResult.list.addAll(it)
                }
            }
        }

        // Both blocks are inserted at index 0. The box is added second, so it ends up first and
        // the cluster block second.
        if (!eightPlusTwo.isEmpty()) {
            searchResult.list.add(0, eightPlusTwo)
        }

        if (box != NullBox) {
            searchResult.list.add(0, box)
        }

        // The advert is placed only on the first page, and only when no element of the list is a
        // SuggestSearchKey.
        if (pagingDataHelper.isFirstPage() && adv !is NullAdv) {
            val searchItem = searchResult.list.find { it is SuggestSearchKey }
            if (searchItem == null) {
                // 广告插入到第二个标题之前，不足时追加到末尾
                var titleCount = 0
                var index = 0
                // Titles are counted only through the pre-increment. The loop breaks on the second
                // title, leaving index on the element just before it. For [box, T1, a, T2] the
                // second title is at 3, so the advert goes to 3, before T2. With a single title
                // the loop runs to the end and the advert is appended. With no titles it is not
                // added.
                for ((i, o) in searchResult.list.withIndex()) {
                    if (o is GlobalSearchTitleBean && ++titleCount >= 2) {
                        break
                    }
                    index = i
                }
                if (titleCount > 0) {
                    searchResult.list.add(index + 1, adv)
                }
            }
        }
        return searchResult
    }

    /**
     * Any failure yields SearchRecommend(null, null). mergeExtras then skips the recommendation
     * block because both fields are null.
     */
    private fun loadRecommend(keyword: String): Observable<SearchRecommend> {
        val params = ArrayMap<String, Any>(2)
        params["platform"] = 0
        params["searchKey"] = keyword

        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val body = JsonUtils.gson.toJson(params).toRequestBody(mediaType)
        val request = apiService()
            .post("/qzd-bff-pcweb/qzd/v1/qxb/recommend/search", body)

        return request.mapResult(WrapSearchRecommend::class.java)
            .map { it.data }
            .doOnNext { data ->
                data.peer_company?.forEach {
                    it.searchKey = keyword
                    it.highlight(null)
                }
                data.patent?.searchKey = keyword
            }
            .onErrorReturn { SearchRecommend(null, null) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Errors become an empty suggestion list, which makes mergeExtras skip both suggestions and
     * recommendations.
     */
    private fun fetchSuggestKeys(keyword: String, tabId: Int): Observable<WrapSearchSuggestKey> {
        val params = ArrayMap<String, Any>(3)
        params["platform"] = 0
        params["searchKey"] = keyword
        params["type"] = tabId

        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val body = JsonUtils.gson.toJson(params).toRequestBody(mediaType)
        val request = apiService()
            .post("/qzd-bff-app/qzd/v1/qxb/everybody/search", body)

        return request.mapResponse(WrapSearchSuggestKey::class.java)
            .onErrorReturn { WrapSearchSuggestKey(ArrayList()) }
    }

    /**
     * Requested only for the first page. Later pages and failed requests both yield NullBox, which
     * mergeExtras filters by identity.
     */
    private fun loadSearchBox(keyword: String, pagingDataHelper: PagingDataHelper): Observable<Box> {
        return if (pagingDataHelper.isFirstPage()) {
            val params = ArrayMap<String, Any>(1)
            params["query"] = keyword
            val request = apiService()
                .query("/qzd-bff-app/qzd/v1/search/policy/box", params)
            request.mapResult(NetWrapperBox::class.java)
                .map { it.data }
                .map { dataSource.buildBox(it, keyword) }
                .onErrorReturn { NullBox }
                .subscribeOn(Schedulers.io())
        } else {
            Observable.just(NullBox)
        }
    }


    /**
     * Later pages and failures both produce the all-null instance. The keyword is stored and
     * highlighted on a real result before merging.
     */
    private fun loadEightPlusTwo(keyword: String, pagingDataHelper: PagingDataHelper): Observable<GlobalSearchEightPlusTwo> {
        if (pagingDataHelper.isFirstPage()) {
            val params = ArrayMap<String, Any>(1)
            params["searchContent"] = keyword
            val request = apiService()
                .query("/qzd-bff-app/app/home/search208IndustrialCluster", params)
            return request.mapResult(WrapGlobalSearchEightPlusTwo::class.java)
                .map { it.data }
                .doOnNext {
                    it.searchKey = keyword
                    it.markHightlight(keyword)
                }
                .onErrorReturn { GlobalSearchEightPlusTwo(null, null, null, null, null, null, null) }
                .subscribeOn(Schedulers.io())
        }
        return Observable.just(GlobalSearchEightPlusTwo(null, null, null, null, null, null, null))
    }

    /**
     * Takes the first entry of the exhibit list. An empty list or missing field throws inside map,
     * and onErrorReturn turns that into NullAdv.
     */
    private fun loadAdvert(): Observable<Adv> {
        val request = apiService()
            .get("/qzd-bff-app/gms/advert/advertByCode?advertCode=app_search_tab")
        return request.mapResult(WrapFunny::class.java)
            .map { it.data.app_search_tab.advertExhibitDTOList[0] as Adv }
            .onErrorReturn { NullAdv() }
            .subscribeOn(Schedulers.io())
    }

    /**
     * code and msg are read outside any try, so a body without them throws, and the stream reports
     * an error. Inside the outer try, failure on a required data field leaves bean.data unset.
     */
    private fun parseSearchResponse(pagingDataHelper: PagingDataHelper, body: String): ListSearchWrapBean {
        val bean = ListSearchWrapBean()
        val json = JsonUtils.gson().fromJson(body, JsonObject::class.java)
        val code = json.get("code").asInt
        val msg = json.get("msg").asString
        bean.code = code
        bean.msg = msg
        try {
            val data = json.getAsJsonObject("data")
            val listSearch = ListSearch()
            listSearch.current = data.get("current").asInt
            listSearch.pages = data.get("pages").asInt
            listSearch.size = data.get("size").asInt
            listSearch.total = data.get("total").asInt
            listSearch.records = data.getAsJsonArray("records")
            // expansion is read only for the first page. Each expansion field is optional and
            // swallows its own failure, so one malformed field does not discard the others.
            if (pagingDataHelper.isFirstPage()) {
                try {
                    listSearch.expansion = data.get("expansion").asJsonObject
                } catch (e: Exception) {
                }
            }
            try {
                listSearch.expansion1 = data.get("expansion1").asJsonObject
            } catch (e: Exception) {
            }
            try {
                listSearch.expansion2 = data.get("expansion2").asString
            } catch (e: Exception) {
            }
            try {
                listSearch.expansion3 = data.get("expansion3").asString
            } catch (e: Exception) {
            }
            try {
                listSearch.expansion4 = data.getAsJsonArray("expansion4")
            } catch (e: Exception) {
            }
            bean.data = listSearch
        } catch (e: Exception) {
        }
        return bean
    }
}
