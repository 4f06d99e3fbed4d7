/*
 * Turns a paged search response into the flat list of rows shown in search results, and decodes
 * raw JSON records into typed beans chosen by their dataType field. buildSearchResult reads the
 * response once, in a fixed order. An optional hit banner comes first. Next come either a batch of
 * policy entries or the ordinary records, with group headers between them. Suggestions and related
 * results come last. Each record is decoded by parseSearchItem, which dispatches in
 * parseRecordByType. Policy types go on to parsePolicyChild and parsePolicy, and dataTypeLabel
 * supplies their tag titles. boxToSearchBean decodes box payloads with the same
 * serializer-per-type pattern.
 */
package com.melrinex.feature.search.content.channel.mvvm

import builder.SearchListItem
import com.quararo.search.content.channel.CountHeader
import com.quararo.search.content.channel.ReportsHeader
import com.melrinex.feature.search.content.channel.other.SearchKey
import com.melrinex.feature.search.content.channel.other.SuggestKey
import com.melrinex.feature.search.content.channel.other.box.WrapperBox
import com.melrinex.feature.search.content.channel.other.box.bean.BoxArea
import com.melrinex.feature.search.content.channel.other.box.bean.BoxDepartment
import com.melrinex.feature.search.content.channel.other.box.bean.BoxFile
import com.melrinex.feature.search.content.channel.other.box.bean.BoxPolicy
import com.melrinex.feature.search.content.channel.other.privilege.PrivilegeBean
import com.melrinex.feature.search.content.channel.tab.bid.Bid
import com.melrinex.feature.search.content.channel.tab.boss.Boss
import com.melrinex.feature.search.content.channel.tab.copyright.Copyright
import com.melrinex.feature.search.content.channel.tab.enterprise.Enterprise
import com.melrinex.feature.search.content.channel.tab.export.Export
import com.melrinex.feature.search.content.channel.tab.feed.Feed
import com.melrinex.feature.search.content.channel.tab.goods.SearchGoods
import com.melrinex.feature.search.content.channel.tab.patent.Patent
import com.melrinex.feature.search.content.channel.tab.policy.bean.Policy
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyDoc
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyIndustryPlan
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyLaws
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyProject
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyPublic
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyReport
import com.melrinex.feature.search.content.channel.tab.report.Report
import com.melrinex.feature.search.content.channel.tab.stand.Stand
import com.melrinex.feature.search.content.channel.tab.tech.TechResult
import com.melrinex.feature.search.content.channel.tab.trademark.TradMark
import com.melrinex.feature.search.content.channel.tab.brinono.Brinono
import com.melrinex.vendor.http.decodeFromJsonElement
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.report.ui.SearchHitReport

/**
 * Builds the rows for one page. Paging fields are copied from data unchanged, so the caller can
 * tell whether this page extends an earlier one. On every bean, searchKey, isFirstTab and marks
 * are set before highLight() is called.
 */
fun buildSearchResult(
    searchKey: String,
    type: Int,
    data: ListSearchRespond,
): SearchResultWrap {
    val result = mutableListOf<SearchListItem>()
    // Flattens expansion4 into plain strings. Every element must be a JSON primitive, or
    // jsonPrimitive throws here, outside any try.
    val marks = data.expansion4?.map { it.jsonPrimitive.content }
    data.expansion?.let {
        // Any JSON shape error in the banner data only drops the banner; the rest of the page is
        // still built.
        try {
            val url = it["url"]?.jsonPrimitive?.contentOrNull
            val name = it["word"]?.jsonPrimitive?.contentOrNull
            if (url != null && url.isNotEmpty() && name != null && name.isNotEmpty()) {
                val bean = SearchHitReport(url, name)
                result.add(bean)
            }
        } catch (_: Exception) {
        }
    }
    // Set only when the single-array policy path ran, so the ordinary record handling below is
    // skipped for that response.
    var expanded = false
    // A single record holding an array carries a list of policy entries
    data.records?.takeIf { it.size == 1 }?.let { expansionRecords ->
        val ro = expansionRecords[0]
        if (ro is JsonArray) {
            for (el in ro) {
                val ob = el.jsonObject
                val dataType = ob["dataType"]?.jsonPrimitive?.content
                // A policy entry that fails to decode, or has an unknown dataType (parsePolicy
                // gives null), is left out; its neighbours still appear.
                val record = try {
                    parsePolicy(dataType, ob)
                } catch (_: Exception) {
                    null
                }

                if (record != null) {
                    record.tagTitle = dataTypeLabel(dataType ?: "")
                    record.searchKey = searchKey
                    record.isFirstTab = type == 0
                    record.marks = marks
                    record.highLight()
                    result.add(record)
                }
            }
            expanded = true
        }
    }
    // type 0 is the first tab. There, each group gets a CountHeader carrying the first bean's own
    // total. On other tabs, only the first page gets headers, and these use the response-wide
    // total.
    if (!expanded) {
        if (type == 0) {
            // Remembers the group key of the last header. A header is added only when the key
            // changes, so for keys CONTENT, CONTENT, TM you get two headers.
            var last: String? = null
            data.records?.forEach { el ->
                val ob = el.jsonObject
                parseSearchItem(ob)?.let { pair ->
                    val bean = pair.first
                    bean.searchKey = searchKey
                    bean.isFirstTab = type == 0
                    bean.marks = marks
                    bean.highLight()
                    // privilege items never get a header and never update last. For CONTENT,
                    // privilege, CONTENT, only one CONTENT header is added.
                    if (pair.second != "privilege") {
                        if (pair.second != last) {
                            result.add(CountHeader(bean.total ?: 0, pair.second))
                            last = pair.second
                        }
                    }

                    result.add(bean)
                }
            }
        } else {
            // A current of 0 or 1 means the first page. Later pages add no headers, so appended
            // rows do not repeat the group header.
            if (data.current <= 1) {
                var last: String? = null
                data.records?.forEach { el ->
                    val ob = el.jsonObject
                    parseSearchItem(ob)?.let { pair ->
                        val bean = pair.first
                        bean.searchKey = searchKey
                        bean.isFirstTab = type == 0
                        bean.marks = marks
                        bean.highLight()
                        if (pair.second != "privilege") {
                            if (pair.second != last) {
                                // REPORTS_NEW still updates last, so a run of reports gets no
                                // header at all, and a later group change is still detected.
                                if (pair.second != "REPORTS_NEW") {
                                    result.add(ReportsHeader(data.total, pair.second))
                                }
                                last = pair.second
                            }
                        }
                        result.add(bean)
                    }
                }
            } else {
                data.records?.forEach { el ->
                    val ob = el.jsonObject
                    parseSearchItem(ob)?.let { pair ->
                        val bean = pair.first
                        bean.searchKey = searchKey
                        bean.isFirstTab = type == 0
                        bean.marks = marks
                        bean.highLight()
                        result.add(bean)
                    }
                }
            }
        }
    }
    // expansion1 carries the suggestion words (searchList) and the related results (searchLike).
    data.expansion1?.let { extra ->
        val searchLike = extra["searchLike"]?.jsonArray
        val searchFlag = searchLike != null && searchLike.isNotEmpty()
        // The prompt text depends on whether any row, including the banner, was added before this
        // point.
        val suggestText = if (result.isNotEmpty()) {
            "相关搜索结果较少，您可能想搜："
        } else {
            "暂无相关搜索结果，您可能想搜："
        }
        // With no searchList, an empty suggestion list is used, so suggestKey is never null.
        val suggestKey = extra["searchList"]?.jsonArray?.map {
            decodeFromJsonElement(it.jsonObject, SearchKey.serializer())
        }?.let { SuggestKey(it, searchFlag, suggestText) }
            ?: SuggestKey(listOf(), searchFlag, suggestText)
        // The suggestion row and the related results are added together, and only when both
        // searchLike and the suggestion list are non-empty.
        if (searchLike != null && searchLike.isNotEmpty() && suggestKey.suggest?.isNotEmpty() == true) {
            result.add(suggestKey)
            searchLike.forEach { el ->
                val ob = el.jsonObject
                // Related results get no searchKey or marks, unlike the main records.
                parseSearchItem(ob)?.let { pair ->
                    val bean = pair.first
                    bean.isFirstTab = type == 0
                    bean.highLight()
                    result.add(bean)
                }
            }
        }
    }
    return SearchResultWrap().apply {
        this.current = data.current
        this.size = data.size
        this.pages = data.pages
        this.total = data.total
        this.list = result
    }
}

/**
 * Decodes a box payload into a bean by boxType. The result is null when boxData is null or boxType
 * is not one of the four known values.
 */
fun boxToSearchBean(box: WrapperBox): SearchContentBean? {
    return box.boxData?.let {
        val result = when (box.boxType) {
            "relatematerial" -> decodeFromJsonElement(it, BoxFile.serializer())
            "project" -> decodeFromJsonElement(it, BoxPolicy.serializer())
            "area" -> decodeFromJsonElement(it, BoxArea.serializer())
            "department" -> decodeFromJsonElement(it, BoxDepartment.serializer())
            else -> null
        }
        result?.highLight()
        result
    }
}

/**
 * Returns the decoded bean paired with its group key. Any decoding exception yields null, so
 * callers simply skip that record.
 */
fun parseSearchItem(ob: JsonObject): Pair<SearchContentBean, String>? {
    val dataType = ob["dataType"]?.jsonPrimitive?.content
    return try {
        parseRecordByType(dataType, ob)
    } catch (_: Exception) {
        null
    }
}

/**
 * Returns the bean and the group key that buildSearchResult uses for headers. Most types use their
 * dataType as the key. All policy types share "subsidy_document", so mixed policy records fall
 * under one header.
 */
private fun parseRecordByType(
    dataType: String?,
    ob: JsonObject,
): Pair<SearchContentBean, String>? {
    // A record without dataType cannot be dispatched and is dropped.
    if (dataType == null) return null
    return when (dataType) {
        "CONTENT" -> decodeFromJsonElement(ob, Feed.serializer()) to "CONTENT"
        "STANDARD" -> decodeFromJsonElement(ob, Stand.serializer()) to "STANDARD"
        "BRINONO" -> decodeFromJsonElement(ob, Brinono.serializer()) to "BRINONO"
        "BOSS" -> decodeFromJsonElement(ob, Boss.serializer()) to "BOSS"
        "CR" -> decodeFromJsonElement(ob, Copyright.serializer()) to "CR"
        "ENTERPRISE" -> decodeFromJsonElement(ob, Enterprise.serializer()) to "ENTERPRISE"
        "GOODS" -> decodeFromJsonElement(ob, SearchGoods.serializer()) to "GOODS"
        "PT" -> decodeFromJsonElement(ob, Patent.serializer()) to "PT"
        "TM" -> decodeFromJsonElement(ob, TradMark.serializer()) to "TM"
        "privilege" -> decodeFromJsonElement(ob, PrivilegeBean.serializer()) to "privilege"
        "BRANDING" -> decodeFromJsonElement(ob, Bid.serializer()) to "BRANDING"
        "REPORTS_NEW" -> decodeFromJsonElement(ob, Report.serializer()) to "REPORTS_NEW"
        "EXPERT" -> decodeFromJsonElement(ob, Export.serializer()) to "EXPERT"
        "TECH_ACHIEVEMENTS" -> decodeFromJsonElement(
            ob,
            TechResult.serializer()
        ) to "TECH_ACHIEVEMENTS"
        "industryPlan" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyIndustryPlan.serializer()).also {
                // Fallback when there is no nested page model: the record itself is decoded as the
                // policy bean and given the same tag title parsePolicyChild would set.
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "policyreport" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyReport.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "projectinfo" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyProject.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "laws_regulations" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyLaws.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "projectpublicity" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyDoc.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "publicitylibrary" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyPublic.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "policyregulation",
        "industrypolicy",
        "financeandtax" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyLaws.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "policynotification" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyDoc.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "policydocument" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyDoc.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        "policynews" -> parsePolicyChild(dataType, ob)?.let { it to "subsidy_document" }
            ?: decodeFromJsonElement(ob, PolicyLaws.serializer()).also {
                it.tagTitle = (dataTypeLabel(dataType))
            } to "subsidy_document"
        else -> null
    }
}

/**
 * Some policy records wrap their content in a nested page model whose field name depends on
 * dataType. Only the first nested record is used, and the rest are ignored. The result is null
 * when the field is absent or the dataType is not listed.
 */
private fun parsePolicyChild(dataType: String, ob: JsonObject): SearchContentBean? {
    // laws_regulations and policynews read the same field, policyNewsSearchPageModel.
    return ob[when (dataType) {
        "industryPlan" -> "industryPlanSearchPageModel"
        "policyreport" -> "policyReportSearchPageModel"
        "projectinfo" -> "projectSearchPageModel"
        "laws_regulations" -> "policyNewsSearchPageModel"
        "projectpublicity" -> "publicitySearchPageModel"
        "publicitylibrary" -> "libraryGroupPageModel"
        "policyregulation" -> "materialSearchPageModel"
        "industrypolicy" -> "industrialPolicySearchPageModel"
        "financeandtax" -> "fiscalSearchPageModel"
        "policynotification" -> "applyNoticeSearchPageModel"
        "policydocument" -> "applyAndPublicitySearchPageModel"
        "policynews" -> "policyNewsSearchPageModel"
        else -> ""
    }]?.let {
        // The return inside let exits the whole function. Once the nested model has a first
        // record, its parse result is returned even when that result is null, and the outer return
        // null is then not reached.
        decodeFromJsonElement(it, ListSearchRespond.serializer()).records?.firstOrNull()?.let { el ->
            return parsePolicy(dataType, el.jsonObject)?.also { po ->
                po.tagTitle = dataTypeLabel(dataType)
            }
        }
    }
    return null
}

/**
 * Maps a policy dataType to its bean class. Several types share PolicyLaws or PolicyDoc. A null or
 * unlisted type gives null, with no exception.
 */
private fun parsePolicy(
    dataType: String?,
    ob: JsonObject,
): Policy? {
    return when (dataType) {
        "industryPlan" -> decodeFromJsonElement(ob, PolicyIndustryPlan.serializer())
        "policyreport" -> decodeFromJsonElement(ob, PolicyReport.serializer())
        "projectinfo" -> decodeFromJsonElement(ob, PolicyProject.serializer())
        "laws_regulations" -> decodeFromJsonElement(ob, PolicyLaws.serializer())
        "projectpublicity" -> decodeFromJsonElement(ob, PolicyDoc.serializer())
        "publicitylibrary" -> decodeFromJsonElement(ob, PolicyPublic.serializer())
        "policyregulation",
        "industrypolicy",
        "financeandtax" -> decodeFromJsonElement(ob, PolicyLaws.serializer())
        "policynotification" -> decodeFromJsonElement(ob, PolicyDoc.serializer())
        "policydocument" -> decodeFromJsonElement(ob, PolicyDoc.serializer())
        "policynews" -> decodeFromJsonElement(ob, PolicyLaws.serializer())
        else -> null
    }
}

/**
 * Display tag for each policy dataType. Types outside this list get an empty label.
 */
private fun dataTypeLabel(dataType: String): String {
    return when (dataType) {
        "industryPlan" -> "产业规划"
        "policyreport" -> "政策报告"
        "projectinfo" -> "政策项目"
        "laws_regulations" -> "法律法规"
        "projectpublicity" -> "立项公示"
        "publicitylibrary" -> "获批名单"
        "policyregulation" -> "政策法规"
        "industrypolicy" -> "奖励文件"
        "financeandtax" -> "财税政策"
        "policynotification" -> "申报通知"
        "policydocument" -> "通知公示文件"
        "policynews" -> "政策资讯"
        else -> ""
    }
}
