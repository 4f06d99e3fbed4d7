/*
 * Turns one search response into the flat, ordered list of rows that the search result list
 * displays. buildResults is the entry point: it resets the policy helper, adds a hit-report row,
 * then sends the records either to the helper or to parseItems. After that it appends a suggestion
 * row and the related records from parseRelatedItems. Each record is chosen by its dataType
 * string, deserialized with Gson into its bean, given the search key and highlight words, and
 * appended. On the first tab (type 0), unmatched records get a section heading, and parseItems and
 * buildTitleBean share lastDataType so a heading is not repeated while records keep the type of
 * the last heading.
 */
package app.globalsearch.channel

import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.common.common.bean.ListSearchWrapBean
import com.rallato.clientapp.container.global.home.channel.bean.Bid
import com.rallato.clientapp.container.global.home.channel.bean.ExertBean
import com.rallato.clientapp.container.global.home.channel.bean.FilterBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchCompanyBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchCopyrightBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchPatentBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTitleBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTrademarkBean
import com.rallato.clientapp.container.global.home.channel.bean.PrivilegeBean
import com.rallato.clientapp.container.global.home.channel.bean.SearchGoods
import com.rallato.clientapp.container.global.home.channel.bean.StandBean
import com.rallato.clientapp.container.global.home.channel.bean.TreatisBean
import com.rallato.clientapp.container.global.home.channel.boss.BossBean
import com.rallato.clientapp.container.global.home.channel.policy.box.Box
import com.rallato.clientapp.container.global.home.channel.policy.box.WrapperBox
import com.rallato.clientapp.container.global.home.channel.report.HitReport
import com.rallato.clientapp.container.global.home.channel.suggest.SearchKey
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.rallato.clientapp.container.global.home.viewModel.SearchChannelViewModel
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.search.channel.SearchTab
import globalsearch.channel.HolderFactories
import l4.handleException
import app.util4.JsonUtils
import app.util4.StringHelper
import unnamed.Router

/**
 * Holds per-instance parsing state (lastDataType and the lazily built helper), so overlapping
 * calls on one instance would share that state. channelName is forwarded to the router as
 * businessSource for CONTENT records.
 */
internal class SearchChannelResultParser(
    private val activity: FragmentActivity,
    private val channelName: String,
) {
    /**
     * Scoped to the activity, so this is the same SearchChannelViewModel instance that other
     * fragments of this activity obtain. Here it only supplies display names for data types
     * through findNameByDataType.
     */
    private val viewModel = ViewModelProvider(activity)[SearchChannelViewModel::class.java]

    private val textPrimaryColor = ContextCompat.getColor(activity, R.color.rallato_color_text_primary)

    /**
     * Built on first access through createHelper. buildResults calls reset on it at the start of
     * each response, before any record reaches it.
     */
    private val helper: PolicyJsonParser by lazy { createHelper() }

    // data type of the last section title added while parsing records
    private var lastDataType: String? = null

    /**
     * The only factory for the helper, and the lazy delegate above calls it at most once per
     * parser instance.
     */
    private fun createHelper(): PolicyJsonParser {
        return PolicyJsonParser()
    }

    /**
     * Appends one row, plus an optional heading, per element of array to list, in array order.
     * model is the tab index passed down from buildResults, and headings are added only when it is
     * 0. Each element is handled inside its own try, so an element that is not a JSON object,
     * fails a cast or throws while being decorated is reported through handleException and
     * skipped. Unknown dataType values, including a missing one, match no branch and add nothing.
     */
    private fun parseItems(
        array: JsonArray,
        model: Int,
        highLight: ArrayList<String>?,
        channelName: String,
        list: MutableList<HolderMetaDataProvider>,
        searchKey: String
    ) {
        // Cleared at the start of each pass so a heading from an earlier response cannot suppress
        // the first heading of this one.
        lastDataType = null
        array.forEach { element ->
            try {
                val obj = element.asJsonObject
                // Null when the key is absent. A JSON null value makes asString throw, which the
                // catch below turns into a skipped element.
                val dataType = obj.get("dataType")?.asString
                // Display name used as heading text; it is looked up for every element, even when
                // no heading is added.
                val dataName = viewModel.findNameByDataType(dataType)
                when (dataType) {
                    "BRINONO" -> {
                        val treatisBean: TreatisBean? = parseBean(element, TreatisBean::class.java)
                        treatisBean?.let {
                            // lastDataType is set only by buildTitleBean, so this compares with
                            // the type of the last heading, not the previous record. Example with
                            // model 0: unmatched ENTERPRISE, then matched PT, then unmatched
                            // ENTERPRISE gives one ENTERPRISE heading and no PT heading. It also
                            // gives no second ENTERPRISE heading, because lastDataType is still
                            // ENTERPRISE.
                            if (0 == model && it.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        it.total,
                                    )
                                )
                            }
                            // The search key and highlight are applied after the heading decision
                            // and before the bean is added, so the row is complete when it reaches
                            // the list.
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            list.add(it)
                        }
                    }
                    "privilege" -> {
                        // Privilege rows get no heading, search key or highlight; they are added
                        // exactly as parsed.
                        val pb: PrivilegeBean? = parseBean(element, PrivilegeBean::class.java)
                        pb?.let {
                            list.add(pb)
                        }
                    }
                    "ENTERPRISE" -> {
                        val cb: GlobalSearchCompanyBean? = parseBean(element, GlobalSearchCompanyBean::class.java)
                        cb?.let {
                            if (0 == model && it.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        it.total,
                                    )
                                )
                            }
                            it.searchKey = searchKey
                            // Unlike BRINONO, the company bean's highlight receives the nullable
                            // list directly.
                            it.highlight(highLight)
                            list.add(it)
                            // When the company carries a mainland object, a FilterBean row built
                            // from its code, title and list is placed directly after the company
                            // row.
                            it.mainlandObj?.let { mainland ->
                                list.add(FilterBean(mainland.code, mainland.title, mainland.list))
                            }
                        }
                    }
                    "TECH_ACHIEVEMENTS" -> {
                        val bean: GlobalSearchTechResult? = parseBean(element, GlobalSearchTechResult::class.java)
                        bean?.let {
                            if (0 == model && it.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        it.total,
                                    )
                                )
                            }
                            // Tech achievement rows get the search key but no highlight call.
                            it.searchKey = searchKey
                            list.add(it)
                        }
                    }
                    "CR" -> {
                        val cb: GlobalSearchCopyrightBean? = parseBean(element, GlobalSearchCopyrightBean::class.java)
                        cb?.let {
                            if (0 == model && it.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        it.total,
                                    )
                                )
                            }

                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            list.add(it)
                        }
                    }
                    "PT" -> {
                        val cb: GlobalSearchPatentBean? = parseBean(element, GlobalSearchPatentBean::class.java)
                        cb?.let {
                            if (0 == model && it.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        it.total,
                                    )
                                )
                            }
                            it.searchKey = searchKey
                            // The isFirstTab flag on patents follows the tab alone, whatever the
                            // match flag says.
                            it.isFirstTab = 0 == model
                            it.highlight(highLight)
                            list.add(it)
                        }
                    }
                    "TM" -> {
                        val cb: GlobalSearchTrademarkBean? = parseBean(element, GlobalSearchTrademarkBean::class.java)
                        cb?.let {
                            if (0 == model && it.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        it.total,
                                    )
                                )
                            }
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            list.add(cb)
                        }
                    }
                    "BOSS" -> {
                        // The checks are nested here, so isFirstTab is set for every unmatched
                        // record on tab 0, whether or not a heading was added for it.
                        val cb: BossBean? = parseBean(element, BossBean::class.java)
                        cb?.let {
                            if (0 == model) {
                                if (it.isNotMatch) {
                                    if (lastDataType != dataType) {
                                        list.add(
                                            buildTitleBean(
                                                dataName,
                                                dataType,
                                                it.total,
                                            )
                                        )
                                    }
                                    // BOSS and REPORTS_NEW set isFirstTab only for unmatched records
                                    // on the first tab. Every other case keeps the parsed value.
                                    it.isFirstTab = true
                                }
                            }
                            it.searchKey = searchKey
                            it.highlight(highLight)
                            list.add(cb)
                        }
                    }
                    "GOODS" -> {
                        val goodsBean: SearchGoods? = parseBean(element, SearchGoods::class.java)
                        goodsBean?.let {
                            // Goods headings pass a null total, so buildTitleBean shows only the
                            // display name without a count.
                            if (0 == model && it.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        null,
                                    )
                                )
                            }
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            list.add(it)
                        }
                    }
                    "BRANDING" -> {
                        val brandingBean: Bid? = parseBean(element, Bid::class.java)
                        brandingBean?.let {
                            if (0 == model && it.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        it.total,
                                    )
                                )
                            }
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            list.add(it)
                        }
                    }
                    "REPORTS_NEW" -> {
                        val reportBean: GlobalSearchReportItemBean? = parseBean(element, GlobalSearchReportItemBean::class.java)
                        reportBean?.let {
                            if (0 == model) {
                                if (it.isNotMatch) {
                                    if (lastDataType != dataType) {
                                        list.add(
                                            buildTitleBean(
                                                dataName,
                                                dataType,
                                                it.total,
                                            )
                                        )
                                    }
                                    it.isFirstTab = true
                                }
                            }
                            it.searchKey = searchKey
                            it.highlight(highLight)
                            // Report rows always get the SEARCH card type, in this list and in the
                            // related list.
                            it.cardType = SearchTab.SEARCH
                            list.add(reportBean)
                        }
                    }
                    "industryPlan", "policyreport", "projectinfo", "projectpublicity", "publicitylibrary", "policyregulation", "industrypolicy", "financeandtax", "policynotification", "policydocument", "policynews" -> {
                        // All policy sub-types go to the helper, which builds the row from the raw
                        // object with the tab index, key and highlights. A null result drops the
                        // record without adding a heading.
                        val bean = helper.parseSingle(model, obj, searchKey, highLight)
                        bean?.let { b ->
                            if (!helper.isSupportedType(lastDataType)) {
                                val titleBean = buildTitleBean(
                                    "政策",
                                    dataType,
                                    try {
                                        // total is read from the raw object. A value that asString
                                        // cannot convert yields null, so the label shows without a
                                        // count instead of the record failing.
                                        obj.get("total")?.asString
                                    } catch (_: Exception) {
                                        null
                                    },
                                )
                                // Replaces the heading's action: a tap posts the value 7 on the
                                // GlobalSearchSuggestFragment tab-change event.
                                titleBean.action = { _, _ ->
                                    LiveEventBus.get<Int>("GlobalSearchSuggestFragment_ITEM_click_tab_change_event").post(7)
                                }
                                list.add(titleBean)
                            }
                            list.add(b)
                        }
                    }
                    "STANDARD" -> {
                        val bean = parseBean(element, StandBean::class.java)
                        bean?.let {
                            if (0 == model) {
                                if (it.isNotMatch && lastDataType != dataType) {
                                    list.add(
                                        buildTitleBean(
                                            dataName,
                                            dataType,
                                            it.total,
                                        )
                                    )
                                }
                            }
                            it.searchKey = searchKey
                            // Standard beans use markContent instead of highlight, with an empty
                            // list when there are no highlight words.
                            it.markContent(highLight ?: emptyList())
                            list.add(bean)
                        }
                    }
                    "EXPERT" -> {
                        val bean: ExertBean? = parseBean(element, ExertBean::class.java)
                        bean?.let {
                            if (0 == model) {
                                if (it.isNotMatch) {
                                    if (lastDataType != dataType) {
                                        list.add(
                                            buildTitleBean(
                                                dataName,
                                                dataType,
                                                it.total,
                                            )
                                        )
                                    }
                                }
                            }
                            it.searchKey = searchKey
                            it.highlight(highLight)
                            // Expert rows are flagged as search-model rows and receive the holder
                            // metadata from HolderFactories.expertFactory, which overwrites
                            // whatever the parsed bean held.
                            it.isSearchModel = true
                            it.holderMetaData = HolderFactories.expertFactory()
                            list.add(bean)
                        }
                    }
                    "CONTENT" -> {
                        (Router.route(
                            Uri.parse("qzd://app/rallato/parseResource"),
                            activity,
                            "json" to element,
                            "searchKey" to searchKey,
                            "businessSource" to channelName,
                        ) as HolderMetaDataProvider?)?.let { item ->
                            val globalItem = item as GlobalSearchBaseBean
                            // The routed parser receives the raw element, the key and the channel.
                            // Its result must be a GlobalSearchBaseBean, because the cast above
                            // throws otherwise and the outer catch skips the element. A null route
                            // result adds nothing.
                            if (0 == model && globalItem.isNotMatch && lastDataType != dataType) {
                                list.add(
                                    buildTitleBean(
                                        dataName,
                                        dataType,
                                        globalItem.total,
                                    )
                                )
                            }
                            globalItem.searchKey = searchKey
                            globalItem.markContent(highLight)
                            list.add(item)
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures are reported and swallowed per element, so a response with one broken
                // record still yields all the others.
                e.handleException()
            }
        }
    }

    /**
     * Creates a heading row and, as a side effect, makes dataType the new lastDataType, which is
     * what stops parseItems from repeating a heading. The defaults give every heading the view-all
     * action text and a visible action.
     */
    private fun buildTitleBean(
        title: String,
        dataType: String?,
        total: String?,
        @Suppress("SameParameterValue") titleValue: String? = "查看全部",
        @Suppress("SameParameterValue") showAction: Boolean = true,
    ) = GlobalSearchTitleBean().also {
        // With a total, the text reads 找到{total}个相关{title}, and only the total is colored with
        // common_3981f4. For a total of 12, the digits 12 are colored. A null or empty total
        // leaves the bare title.
        it.titleStr = if (total.isNullOrEmpty()) {
            title
        } else {
            StringHelper.colorKeyword(
                activity,
                "找到$total" + "个相关" + title,
                total,
                R.color.common_3981f4,
            )
        }
        it.isShowAction = showAction
        it.dataType = dataType
        it.titleValueStr = titleValue
        lastDataType = dataType
    }

    /**
     * Appends the related records that follow the suggestion row. Unlike parseItems, it adds no
     * headings, never reads or writes lastDataType, and marks each bean with comeFrom = 1. The
     * only call in this class passes null for highLight, so branches using highLight ?:
     * emptyList() highlight with an empty list and the others receive null.
     */
    private fun parseRelatedItems(
        array: JsonArray,
        highLight: ArrayList<String>?,
        channelName: String,
        list: MutableList<HolderMetaDataProvider>,
        searchKey: String
    ) {
        array.forEach { element ->
            try {
                val obj = element.asJsonObject
                // A record without dataType returns from this element's lambda only, which acts as
                // continue; the loop goes on with the next element.
                val dataType = obj.get("dataType")?.asString ?: return@forEach
                when (dataType) {
                    "BRINONO" -> {
                        val treatisBean: TreatisBean? = parseBean(element, TreatisBean::class.java)
                        treatisBean?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            it.comeFrom = 1
                            list.add(it)
                        }
                    }
                    "ENTERPRISE" -> {
                        val cb: GlobalSearchCompanyBean? = parseBean(element, GlobalSearchCompanyBean::class.java)
                        cb?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight)
                            it.comeFrom = 1
                            list.add(it)
                        }
                    }
                    "TECH_ACHIEVEMENTS" -> {
                        val cb: GlobalSearchTechResult? = parseBean(element, GlobalSearchTechResult::class.java)
                        cb?.let {
                            it.searchKey = searchKey
                            it.comeFrom = 1
                            list.add(it)
                        }
                    }
                    "CR" -> {
                        val cb: GlobalSearchCopyrightBean? = parseBean(element, GlobalSearchCopyrightBean::class.java)
                        cb?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            it.comeFrom = 1
                            list.add(it)
                        }
                    }
                    "PT" -> {
                        val cb: GlobalSearchPatentBean? = parseBean(element, GlobalSearchPatentBean::class.java)
                        cb?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight)
                            it.comeFrom = 1
                            list.add(it)
                        }
                    }
                    "TM" -> {
                        val cb: GlobalSearchTrademarkBean? = parseBean(element, GlobalSearchTrademarkBean::class.java)
                        cb?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            it.comeFrom = 1
                            list.add(cb)
                        }
                    }
                    "BOSS" -> {
                        val cb: BossBean? = parseBean(element, BossBean::class.java)
                        cb?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight)
                            it.comeFrom = 1
                            list.add(cb)
                        }
                    }
                    "GOODS" -> {
                        val goodsBean: SearchGoods? = parseBean(element, SearchGoods::class.java)
                        goodsBean?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            it.comeFrom = 1
                            list.add(it)
                        }
                    }
                    "BRANDING" -> {
                        val brandingBean: Bid? = parseBean(element, Bid::class.java)
                        brandingBean?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight ?: emptyList())
                            it.comeFrom = 1
                            list.add(it)
                        }
                    }
                    "REPORTS_NEW" -> {
                        val reportBean: GlobalSearchReportItemBean? = parseBean(element, GlobalSearchReportItemBean::class.java)
                        reportBean?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight)
                            it.comeFrom = 1
                            it.cardType = SearchTab.SEARCH
                            list.add(reportBean)
                        }
                    }
                    "industryPlan", "policyreport", "projectinfo", "projectpublicity", "publicitylibrary", "policyregulation", "industrypolicy", "financeandtax", "policynotification", "policydocument", "policynews" -> {
                        // Policy records are expanded through buildSectionResult with model -1
                        // instead of a tab index, and only the second element of the returned pair
                        // is used. Rows in it that are GlobalSearchBaseBean are tagged comeFrom =
                        // 1, and any other row type is added unchanged.
                        val r = helper.buildSectionResult(
                            dataType,
                            obj,
                            searchKey,
                            -1,
                            highLight
                        )
                        if (r.second.isNotEmpty()) {
                            r.second.forEach {
                                (it as? GlobalSearchBaseBean)?.comeFrom = 1
                            }
                            list.addAll(r.second)
                        }
                    }
                    "STANDARD" -> {
                        val bean = parseBean(element, StandBean::class.java)
                        bean?.let {
                            it.searchKey = searchKey
                            it.markContent(highLight ?: emptyList())
                            it.comeFrom = 1
                            list.add(bean)
                        }
                    }
                    "EXPERT" -> {
                        val bean: ExertBean? = parseBean(element, ExertBean::class.java)
                        bean?.let {
                            it.searchKey = searchKey
                            it.highlight(highLight)
                            it.isSearchModel = true
                            it.holderMetaData = HolderFactories.expertFactory()
                            it.comeFrom = 1
                            list.add(bean)
                        }
                    }
                    "CONTENT" -> {
                        (Router.route(
                            Uri.parse("qzd://app/rallato/parseResource"),
                            activity,
                            "json" to element,
                            "searchKey" to searchKey,
                            "businessSource" to channelName,
                        ) as HolderMetaDataProvider?)?.let { item ->
                            val globalItem = item as GlobalSearchBaseBean
                            // As in parseItems, a routed result that is not a GlobalSearchBaseBean
                            // throws on the cast and is skipped by the catch.
                            globalItem.searchKey = searchKey
                            globalItem.markContent(highLight)
                            globalItem.comeFrom = 1
                            list.add(item)
                        }
                    }
                }
            } catch (e: Exception) {
                e.handleException()
            }
        }
    }

    /**
     * Deserializes one element into clazz with the shared Gson instance. A parse error is reported
     * and turned into null, which every caller in this class treats as skipping the record.
     */
    private fun <T> parseBean(jsonElement: JsonElement, clazz: Class<T>): T? {
        return try {
            JsonUtils.gson.fromJson(jsonElement, clazz)
        } catch (e: Exception) {
            e.handleException()
            null
        }
    }

    /**
     * Builds the full row list for one response. type is the tab index that controls headings and
     * is stored on the suggestion row. Rows come out in this order: hit report, records,
     * suggestion, related records.
     */
    fun buildResults(
        wrapper: ListSearchWrapBean,
        type: Int,
        searchKey: String
    ): MutableList<HolderMetaDataProvider> {
        val list = mutableListOf<HolderMetaDataProvider>()

        // Highlight words come from expansion4; when it is missing, null flows down to the
        // parsers. An entry that asString cannot convert throws out of this method, since nothing
        // here catches it.
        val highLights = wrapper.data.expansion4?.map { it.asString }?.let { ArrayList(it) }

        // Reset before any record is parsed, so the helper starts this response from its reset
        // state.
        helper.reset()

        wrapper.data.expansion?.let { obj ->

            val word = obj.get("word")?.asString
            val url = obj.get("url")?.asString

            // The hit-report row goes first, and only when word or url is non-empty. It counts as
            // a row for the tip-text choice below.
            if (!word.isNullOrEmpty() || !url.isNullOrEmpty()) {
                HitReport(word, url).also {
                    list.add(it)
                }
            }
        }

        val records = wrapper.data.records

        // A single record that is itself a JSON array is the nested form and goes to the helper's
        // appendRecords. A single record that is not an array goes through parseItems, exactly
        // like the multi-record case.
        if (records.size() == 1) {
            val element = records.get(0)

            val recordsJsonArr = when (element) {
                is JsonArray -> element
                else -> null
            }

            if (recordsJsonArr != null) {
                helper.appendRecords(
                    recordsJsonArr,
                    type,
                    highLights,
                    list,
                    searchKey
                )
            } else {
                parseItems(
                    records,
                    type,
                    highLights,
                    channelName,
                    list,
                    searchKey
                )
            }

        } else {
            parseItems(
                records,
                type,
                highLights,
                channelName,
                list,
                searchKey
            )
        }

        wrapper.data.expansion1?.let {
            // getAsJsonArray returns null when searchLike is absent, which counts as zero related
            // records; a value that is present but not an array throws.
            val related = it.getAsJsonArray("searchLike")
            val relatedListCount = related?.size() ?: 0
            val relatedListNotEmpty = relatedListCount > 0

            // Chosen from what the list holds at this point, including the hit-report row. With
            // any row the tip says results are few, and with none it says there are no results.
            val tipText = if (list.isNotEmpty()) {
                "相关搜索结果较少，您可能想搜："
            } else {
                "暂无相关搜索结果，您可能想搜："
            }

            val searchListJson = it.getAsJsonArray("searchList")
            val suggestSearchKey = if (searchListJson != null) {
                val gson = JsonUtils.gson
                val listType = object : TypeToken<List<SearchKey>>() {}.type
                // This local list shadows the result list, and only the parsed keys go into
                // SuggestSearchKey. A malformed searchList throws out of buildResults, because
                // this call is not wrapped in a try.
                val list: List<SearchKey> = gson.fromJson(searchListJson, listType)
                SuggestSearchKey(list, relatedListNotEmpty, tipText)
            } else {
                SuggestSearchKey(emptyList(), relatedListNotEmpty, tipText)
            }

            // The suggestion row is added only when there are related records or suggested keys,
            // and related records, when present, follow right after it. Example: searchLike with 3
            // items and no searchList gives the tip with an empty key list flagged as having
            // related results, followed by the 3 related rows.
            if (relatedListCount > 0 || suggestSearchKey.list.isNotEmpty()) {
                suggestSearchKey.searchKey = searchKey
                suggestSearchKey.fromType = type
                list.add(suggestSearchKey)

                if (null != related) {
                    parseRelatedItems(
                        related,
                        null,
                        channelName,
                        list,
                        searchKey
                    )
                }
            }
        }

        return list
    }

    /**
     * Delegates to the same lazily created helper, so it shares that instance with buildResults;
     * it does not call reset first.
     */
    fun buildBox(data: WrapperBox, searchKey: String): Box {
        return helper.toBox(data, searchKey)
    }
}
