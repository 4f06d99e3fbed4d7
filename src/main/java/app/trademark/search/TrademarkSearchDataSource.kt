/*
 * Provides the data behind the trademark search screen. It builds the two rows of filter
 * navigation, loads paged trademark search results and decorates each record for display and
 * monitoring, and loads the trademark category tree with "全部" entries added. It can add or cancel
 * a trademark monitor, and it keeps search keys through the AbstractSearchHistory base class. Each
 * network method returns an RxJava Observable built from HttpClient, so no request is sent until a
 * caller subscribes. The constructor values resultStyle, isSaveSearchKeyToAll and sensorUiInfo
 * change which endpoint is called, where search keys are saved and what each result record
 * carries.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.trademark.search

import app.config.LoginProvider
import android.app.Application
import filter.nav.FilterHolderFactory
import filter.nav.FilterNavBean
import filter.nav.FilterNavGroup
import filter.nav.FilterNavGroupHolders
import filter.nav.FilterNavHolders
import com.google.gson.Gson
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.loadVisitorCount
import com.rallato.clientapp.common.widget.filterview.SimpleAreaFilterViewGroupBean
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewBean
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewGroupBean
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewItemBean
import com.rallato.clientapp.rallato.patent.search.bean.PatentTypeBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean.TradeMarkVoWrapperBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean.TrademarkVo
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkMonitorHolderProvider
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkStatusBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkTypeBean
import com.rallato.greendao.history.SearchItem
import search2.AbstractSearchHistory
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import network2.HttpClient
import app.model.UiData
import app.util4.DateUtils
import app.util4.orDefault as noEmptyValue
import app.util4.toStringOr as orDefaultValue
import okhttp3.MediaType
import okhttp3.RequestBody
import app.scheme.MonitorApi

/**
 * The base class gets the application and the constant 3. resultStyle picks the search endpoint in
 * requestSearchResults. isSaveSearchKeyToAll adds a recordSearchKey call in saveSearchKey.
 * sensorUiInfo, when not null, is injected into every returned record.
 */
class TrademarkSearchDataSource(
    application: Application,
    private val resultStyle: String?,
    private val isSaveSearchKeyToAll: Boolean,
    private val sensorUiInfo: UiData?
) : AbstractSearchHistory<TrademarkVo>(application, 3),
    TrademarkSearchSource<TrademarkVo> {

    /**
     * Observable.fromCallable builds the lists only when subscribed, so each subscription gets
     * new, independent beans with their default checked states. The result always holds two flat
     * groups. The first has three beans: 精确查询 (checked at start), 近似查询 and 申请人. The second also
     * has three: 商标类别, 法律状态 and 申请年份.
     */
    override fun fetchFilterNavGroups(): Observable<List<FilterNavGroup>> = Observable.fromCallable {
        arrayListOf<FilterNavGroup>().also { filters ->
            filters.add(FilterNavGroup(arrayListOf<FilterNavBean>().apply {
                add(
                    FilterNavBean(arrayListOf<TrademarkStatusBean>().apply {
                        add(
                            TrademarkStatusBean(
                                "精确查询",
                                "精确查询",
                                true,
                                groupTypeStr = "refresh_other_type"
                            )
                        )
                    }, FilterNavHolders.getTrademarkBgHolder())
                )

                // These are the eight match modes under 近似查询. Each label is paired with the value
                // passed as the third argument, for example "加字" with "ADD_WORD".
                val filterList = arrayListOf<SimpleFilterViewItemBean>().apply {
                    add(
                        SimpleFilterViewItemBean(
                            "完全相同",
                            FilterHolderFactory.getOverlying156Factory(),
                            "EQUALS"
                        )
                    )
                    add(
                        SimpleFilterViewItemBean(
                            "部分相同",
                            FilterHolderFactory.getOverlying156Factory(),
                            "INSTR"
                        )
                    )
                    add(
                        SimpleFilterViewItemBean(
                            "加字",
                            FilterHolderFactory.getOverlying156Factory(),
                            "ADD_WORD"
                        )
                    )
                    add(
                        SimpleFilterViewItemBean(
                            "减字",
                            FilterHolderFactory.getOverlying156Factory(),
                            "MINUS_WORD"
                        )
                    )
                    add(
                        SimpleFilterViewItemBean(
                            "变字",
                            FilterHolderFactory.getOverlying156Factory(),
                            "CHANGE_WORD"
                        )
                    )
                    add(
                        SimpleFilterViewItemBean(
                            "换序",
                            FilterHolderFactory.getOverlying156Factory(),
                            "REORDER"
                        )
                    )
                    add(
                        SimpleFilterViewItemBean(
                            "逆序",
                            FilterHolderFactory.getOverlying156Factory(),
                            "REVERSE_WORD"
                        )
                    )
                    add(
                        SimpleFilterViewItemBean(
                            "拼音",
                            FilterHolderFactory.getOverlying156Factory(),
                            "PIN_YIN"
                        )
                    )
                }.onEach {
                    // Every match mode starts checked, so opening 近似查询 with no changes selects all
                    // eight modes.
                    it.cvhChecked = true
                }

                add(
                    FilterNavBean(arrayListOf<SimpleFilterViewBean>().apply {
                        // This one group holding filterList is built with Integer.MAX_VALUE and
                        // false. The 法律状态 group further down passes 1 and true in the same two
                        // positions.
                        add(
                            SimpleFilterViewBean(
                                "近似查询",
                                false,
                                filterGroupList = arrayListOf(
                                    SimpleFilterViewGroupBean(
                                        "",
                                        Integer.MAX_VALUE,
                                        false,
                                        FilterHolderFactory.getGroupPaddingFactory(),
                                        filterList,
                                        resetIsSelect = true
                                    )
                                ),
                                isNeedResetRefreshTitle = false,
                                groupTypeStr = "refresh_other_type"
                            )
                        )
                    }, FilterNavHolders.getTrademarkTriangleHolder())
                )
                add(
                    FilterNavBean(arrayListOf<TrademarkStatusBean>().apply {
                        add(
                            TrademarkStatusBean(
                                "申请人",
                                "申请人",
                                false,
                                groupTypeStr = "refresh_other_type"
                            )
                        )
                    }, FilterNavHolders.getTrademarkBgHolder())
                )
            }, FilterNavGroupHolders.getFlatGroupHolder()))

            // The area group starts with an empty item list. Only its lambda, which matches the
            // "全部" key, is fixed here.
            val areaFilterList = arrayListOf<SimpleAreaFilterViewGroupBean>().apply {
                add(SimpleAreaFilterViewGroupBean(
                    FilterHolderFactory.getTrademarkAreaFactory(),
                    arrayListOf()
                ) {
                    // the "全部" item stands for all categories
                    it.filterTitleKey == "全部"
                })
            }

            val secondFilterList = arrayListOf<SimpleFilterViewGroupBean>().apply {
                add(SimpleFilterViewGroupBean(
                    "",
                    1,
                    true,
                    FilterHolderFactory.getGroupFactory(),
                    arrayListOf<PatentTypeBean>().apply {
                        // The first status entry has an empty value and is the only one checked at
                        // start. The other four carry the values "3", "1", "2" and "4".
                        add(PatentTypeBean("全部", "", cvhChecked = true))
                        add(PatentTypeBean("审中", "3"))
                        add(PatentTypeBean("有权", "1"))
                        add(PatentTypeBean("无权", "2"))
                        add(PatentTypeBean("其他", "4"))
                    },
                    resetIsSelect = true
                ))
            }

            // Year options run from the current year down to 1999, giving currentYear − 1998
            // entries. Each entry's value is the year as a string, so the last one shows "< 2000年"
            // but sends "1999".
            val secondStartTimeFilterList = arrayListOf<SimpleFilterViewGroupBean>().apply {
                add(
                    SimpleFilterViewGroupBean(
                        "",
                        Integer.MAX_VALUE,
                        false,
                        FilterHolderFactory.getGroupStartPaddingFactory(),
                        arrayListOf<SimpleFilterViewItemBean>().apply {
                            // from the current year down to 1999, which is shown as "< 2000年"
                            var year = DateUtils.currentYear()
                            while (true) {
                                // The loop stops before 1998 is added, which makes 1999 the last,
                                // lowest entry.
                                if (year <= 1998) {
                                    break
                                }
                                add(
                                    SimpleFilterViewItemBean(
                                        if (year == 1999) "< 2000年" else "${year}年",
                                        FilterHolderFactory.getOverlying156Factory(),
                                        year.toString()
                                    )
                                )
                                year--
                            }
                        },
                        resetIsSelect = false
                    )
                )
            }

            filters.add(FilterNavGroup(arrayListOf<FilterNavBean>().apply {
                add(
                    FilterNavBean(arrayListOf<SimpleFilterViewBean>().apply {
                        add(
                            SimpleFilterViewBean(
                                "商标类别",
                                false,
                                showOperation = false,
                                trademarkFilterType = true,
                                filterGroupList = areaFilterList
                            )
                        )
                    }, FilterNavHolders.getTrademarkTriangleHolder())
                )
                add(
                    FilterNavBean(arrayListOf<SimpleFilterViewBean>().apply {
                        add(
                            SimpleFilterViewBean(
                                "法律状态",
                                false,
                                showOperation = false,
                                filterGroupList = secondFilterList
                            )
                        )
                    }, FilterNavHolders.getTrademarkTriangleHolder())
                )
                add(
                    FilterNavBean(arrayListOf<SimpleFilterViewBean>().apply {
                        add(
                            SimpleFilterViewBean(
                                "申请年份",
                                false,
                                showOperation = true,
                                filterGroupList = secondStartTimeFilterList
                            )
                        )
                    }, FilterNavHolders.getTrademarkTriangleHolder())
                )
            }, FilterNavGroupHolders.getFlatGroupHolder()))
        }
    }

    /**
     * Builds one JSON POST. The body map always has "content". Optional fields and paging
     * parameters are added before the map is serialised, so the order of steps matters: anything
     * put into map after the Gson call would not be sent.
     */
    private fun requestSearchResults(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        pagingDataHelper: PagingDataHelper,
    ): Observable<out List<TrademarkVo>> = run {
        // The map's values are non-null Any, so only non-null enterpriseName and eid are added. An
        // empty string is still sent as a field.
        val map = HashMap<String, Any>()
        map["content"] = searchKey
        val url: String
        /*调用公司关联的商标列表接口*/
        if (resultStyle == "search_in_company_by_title") {
            url = "/qzd-bff-enterprise/qzd/v18/es/enterprise/app/pageQueryTrademark"
            map["proposerName"] = searchKey
            map["content"] = ""
        } else {
            url = "/qzd-bff-ips/qzd/v1/qixinbao/trademark/searchLimit"
        }
        if (enterpriseName != null) {
            map["enterpriseName"] = enterpriseName
        }
        if (eid != null) {
            map["eid"] = eid
        }
        // pagingDataHelper writes its current parameters into the same map, so the paging fields
        // go out in the JSON body next to the search fields.
        pagingDataHelper.fillCurrentParams(map)
        val params = Gson().toJson(map)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params)

        // bindPaging is given the same pagingDataHelper that filled the request parameters. The
        // map step then returns only data.records, after changing each record in place.
        HttpClient.parseResponse(
            HttpClient.requestBuilder().post(url, requestBody),
            TradeMarkVoWrapperBean::class.java
        ).bindPaging(pagingDataHelper).map {
            it.data.records.forEach {
                // Each record gets searchKey before highlight() is called on it. The fixed
                // sourceType and the monitor holder metadata are set the same way on every record.
                it.searchKey = searchKey
                it.highlight()
                it.sourceType = "TRADEMARK_MONITOR_TYPE"
                it.metaData =
                    TrademarkMonitorHolderProvider.getMonitorHolderMetaData()
                // This step is skipped when sensorUiInfo is null.
                sensorUiInfo?.let(it::injectUiData)
            }
            it.data.records
        }
    }

    /**
     * Only a logged-in user on the first page triggers loadVisitorCount. Any other case returns
     * the plain search request.
     */
    override fun fetchSearchResults(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        pagingDataHelper: PagingDataHelper
    ): Observable<out List<TrademarkVo>> {
        // for a logged-in user the first page also waits for the visitor count request
        if (LoginProvider.provider.isLoggedIn() && pagingDataHelper.isFirstPage()) {
            // zip emits only once both sources have emitted, then keeps the search list and drops
            // the Int count. An error from either source fails the whole result. If the count
            // source completes without emitting, no list is emitted at all. The first argument is
            // "csb_001" when enterpriseName is null or empty, and "qy_xq_004" otherwise.
            return Observable.zip(
                loadVisitorCount(
                    if (enterpriseName.isNullOrEmpty()) "csb_001" else "qy_xq_004",
                    pagingDataHelper
                ),
                requestSearchResults(searchKey, enterpriseName, eid, pagingDataHelper),
                BiFunction { _: Int, result: List<TrademarkVo> -> result }
            )
        }
        return requestSearchResults(searchKey, enterpriseName, eid, pagingDataHelper)
    }

    override fun searchItems(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper
    ): Observable<out List<TrademarkVo>> {
        TODO("Not yet implemented")
    }

    /**
     * When isSaveSearchKeyToAll is true, the key is also passed to recordSearchKey. Either way the
     * base class saves it and its SearchItem is returned.
     */
    override fun saveSearchKey(searchKey: String): SearchItem? {
        if (isSaveSearchKeyToAll) {
            recordSearchKey(searchKey)
        }
        return super.saveSearchKey(searchKey)
    }

    /**
     * The server's top-level list gets a "全部" root (parentCode null) added in front. Then every
     * entry, including that root, gets its own "全部" child inserted at index 0, whose parentCode is
     * the parent's code. Example: server returns [A, B]. The result is [全部, A, B], each with a 全部
     * child first. Only the root 全部 and its 全部 child (parentCode "全部") start checked.
     */
    override fun fetchTrademarkTypes(): Observable<List<TrademarkTypeBean>> =
        HttpClient.parseResponse(
            HttpClient.requestBuilder().get("/qzd-bff-app/trademark/category/tree"),
            TrademarkTypeBean.TrademarkTypeWrapBean::class.java
        ).map {
            arrayListOf<TrademarkTypeBean>().apply {
                add(TrademarkTypeBean().apply {
                    parentCode = null
                    name = "全部"
                    code = "全部"
                })
                addAll(it.data)
                var index = 0
                forEach {
                    it.children.add(0, TrademarkTypeBean().apply {
                        parentCode = it.code
                        name = "全部"
                        code = "全部"
                    })
                    // Each child's metadata is refreshed after the 全部 child is inserted, so the
                    // inserted child is refreshed too.
                    it.children.forEach {
                        it.refreshMetaData(it.parentCode)
                    }
                    // Post-increment makes this test true only on the first pass, which is the
                    // added root.
                    if (index++ == 0) {/*选中全部 - 第一个为全部*/
                        it.cvhChecked = true
                        if (it.children.isNotEmpty()) {
                            it.children[0].cvhChecked = true
                        }
                    }
                }
            }
        }

    /**
     * The request body holds reg_num from getDataId(). statusflag goes through toStringOr
     * (imported as orDefaultValue), and name and last_status go through orDefault (imported as
     * noEmptyValue), each with "" as the fallback argument. Gson leaves out null map values by
     * default, so a null reg_num would be missing from the JSON instead of sent as null.
     */
    override fun requestMonitor(trademarkVo: TrademarkVo): Observable<String> {
        val map = HashMap<String, Any?>()
        map["reg_num"] = trademarkVo.getDataId()
        map["statusflag"] = trademarkVo.statusflag.orDefaultValue("")
        map["name"] = trademarkVo.name.noEmptyValue("")
        map["last_status"] = trademarkVo.last_status.noEmptyValue("")
        val params = Gson().toJson(map)

        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params)

        return HttpClient.parseResponse(
            HttpClient.requestBuilder().post(
                "/qzd-bff-ips/trademark/monitor/addMonitorTrademark",
                requestBody
            ), StringBean::class.java
        ).map {
            // Only the data string of the StringBean reaches the caller. The rest of the wrapper
            // is dropped.
            it.data
        }
    }

    /**
     * Cancelling a monitor is keyed only by the record's getDataId(), the same id sent as reg_num
     * when the monitor is added.
     */
    override fun requestCancelMonitor(bean: TrademarkVo): Observable<String> =
        MonitorApi.cancelTrademarkMonitor(bean.getDataId())
}
