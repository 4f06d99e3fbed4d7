/*
 * Turns global-search JSON for policy content into list items for display. buildSectionResult
 * reads one section's records from a page model whose key depends on the data type, converts each
 * record to its bean, sets the search key, search type and keyword marking on it, and pairs the
 * list with a section label. appendRecords and parseSingle do the same one record at a time,
 * taking the type from each record's own "dataType" field through parseElement and
 * parseByDataType. toBox maps a wrapped side-panel payload to a box class, with NullBox as the
 * fallback. All conversion goes through fromJson3, so a record Gson cannot read is dropped instead
 * of failing the whole result.
 */
package app.globalsearch.channel

import app.config.LoginProvider
import app.util4.JsonUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.rallato.clientapp.container.global.home.channel.policy.PolicyFilterQuickData
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyDoc
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyIndustryPlan
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyLaws
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyProject
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyPublic
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyReport
import com.rallato.clientapp.container.global.home.channel.policy.box.Box
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxArea
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxDepartment
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxFile
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxPolicy
import com.rallato.clientapp.container.global.home.channel.policy.box.NullBox
import com.rallato.clientapp.container.global.home.channel.policy.box.WrapperBox
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import l4.handleException
import pair.Pair2
import annotation.SerializerAnnotation

class PolicyJsonParser {
    private var pageNo = 0
    @SerializerAnnotation
    fun buildSectionResult(dataType: String, json: JsonObject, searchKey: String, searchType: Int, searchKeys: ArrayList<String>?): Pair2<String?, List<HolderMetaDataProvider>> {
        // Items are added in the order the server's records array lists them.
        val trueData = mutableListOf<HolderMetaDataProvider>()
        // Each branch fills trueData as a side effect and then yields its label as the value of
        // the when.
        val sectionName = when (dataType) {
            "industryPlan" -> {
                // If the page model key or its "records" array is missing, get returns null and
                // the safe calls skip the loop, so the section comes back empty but keeps its
                // label. Each element goes straight to fromJson3, so a malformed record is caught
                // there and skipped.
                json.get("industryPlanSearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyIndustryPlan::class.java)?.let {
                        // The same three steps run on every bean in every branch below: set
                        // searchKey, call mark with the caller's keys, then set searchType.
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "产业规划"
            }
            "policyreport" -> {
                json.get("policyReportSearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyReport::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "政策报告"
            }
            "projectinfo" -> {
                json.get("projectSearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyProject::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "政策项目"
            }
            "projectpublicity" -> {
                json.get("publicitySearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyDoc::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "立项公示"
            }
            "publicitylibrary" -> {
                json.get("libraryGroupPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyPublic::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "获批名单"
            }
            "policyregulation" -> {
                json.get("materialSearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyLaws::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "政策法规"
            }
            "industrypolicy" -> {
                // industrypolicy, financeandtax, policynews and policyregulation all read into
                // PolicyLaws. Only the page model key and the label differ.
                json.get("industrialPolicySearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyLaws::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "奖励文件"
            }
            "financeandtax" -> {
                json.get("fiscalSearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyLaws::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "财税政策"
            }
            "policynotification" -> {
                // policynotification, policydocument and projectpublicity all share PolicyDoc.
                json.get("applyNoticeSearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyDoc::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "申报通知"
            }
            "policydocument" -> {
                json.get("applyAndPublicitySearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyDoc::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "通知公示文件"
            }
            "policynews" -> {
                json.get("policyNewsSearchPageModel")?.asJsonObject?.get("records")?.asJsonArray?.forEach { element ->
                    fromJson3(element, PolicyLaws::class.java)?.let {
                        it.searchKey = searchKey
                        it.mark(searchKeys)
                        it.searchType = searchType
                        trueData.add(it)
                    }
                }
                "政策资讯"
            }
            else -> null
        }
        // A quick-filter entry is added after the records only for a logged-in user whose section
        // has at least five items. For example, five parsed records give six entries, while four
        // give four. An unknown dataType never gets the entry, because its list is empty.
        if (LoginProvider.isLoggedIn && trueData.size >= 5){
            // The filter item carries the raw dataType so it can refer back to this section.
            trueData.add(PolicyFilterQuickData(dataType))
        }
        return Pair2(sectionName,trueData)
    }

    /**
     * data.boxType picks the class that boxData is read into.
     */
    fun toBox(data: WrapperBox, searchKey: String): Box {
        // The known branches can yield null when fromJson3 fails. The else branch yields the
        // NullBox object itself.
        val box = when (data.boxType) {
            "area" -> fromJson3(data.boxData, BoxArea::class.java)
            "project" -> fromJson3(data.boxData, BoxPolicy::class.java)
            "relatematerial" -> fromJson3(data.boxData, BoxFile::class.java)
            "department" -> fromJson3(data.boxData, BoxDepartment::class.java)
            else -> NullBox
        }
        // For an unknown boxType this writes searchKey onto the shared NullBox. A failed parse is
        // null here, so the safe call skips it.
        box?.searchKey = searchKey
        // The caller always gets a non-null Box. A failed parse falls back to NullBox, whose
        // searchKey this call did not set.
        return box ?: NullBox
    }

    /**
     * The type argument becomes the item's searchType. The bean class comes from the "dataType"
     * field inside itemJson, not from this parameter.
     */
    fun parseSingle(type: Int, itemJson: JsonObject, searchKey: String, searchKeys: ArrayList<String>?): HolderMetaDataProvider? {
        // Without explicit search keys, the single search key is used for marking
        val sks = if (searchKeys.isNullOrEmpty()) {
            arrayListOf(searchKey)
        } else {
            searchKeys
        }
        // Returns null when itemJson has no dataType, an unknown one, or does not convert.
        return parseElement(itemJson, searchKey, type, sks)
    }


    /**
     * Lists the same eleven dataType strings that buildSectionResult and parseByDataType handle,
     * so callers can skip sections those methods would leave empty.
     */
    fun isSupportedType(type: String?): Boolean {
        return when (type) {
            "industryPlan", "policyreport", "projectinfo",
            "projectpublicity", "publicitylibrary", "policyregulation",
            "industrypolicy", "financeandtax", "policynotification",
            "policydocument", "policynews" -> true
            else -> false
        }
    }

    /**
     * Appends to the caller's target list in record order. Records that cannot be parsed are left
     * out, so target may grow by fewer entries than records.size().
     */
    fun appendRecords(
        records: JsonArray,
        searchType: Int,
        searchKeys: ArrayList<String>?,
        target: MutableList<HolderMetaDataProvider>,
        searchKey: String
    ) {
        // Each element must be a JSON object. asJsonObject throws IllegalStateException otherwise,
        // and that call sits outside fromJson3's try.
        records.forEach { element ->
            parseElement(element.asJsonObject, searchKey, searchType, searchKeys)?.let {
                target.add(it)
            }
        }
    }

    /**
     * Sends a record to the converter for its own "dataType" field, so a mixed list of types can
     * be handled in one pass.
     */
    private fun parseElement(
        record: JsonObject,
        searchKey: String,
        searchType: Int,
        searchKeys: ArrayList<String>?
    ): HolderMetaDataProvider? {
        // The field is read once for the null check and again for the call. The second read cannot
        // be null on this branch, so the !! holds.
        return when (record.get("dataType")?.asString) {
            // A record that has no dataType field is skipped.
            null -> null
            else -> parseByDataType(record.get("dataType")?.asString!!, record, searchKey, searchType, searchKeys)
        }
    }

    /**
     * Uses the same type-to-class mapping as buildSectionResult, but returns one item and does not
     * touch any list.
     */
    private fun parseByDataType(
        dataType: String,
        element: JsonObject,
        searchKey: String,
        searchType: Int,
        searchKeys: ArrayList<String>?
    ): HolderMetaDataProvider? {
        // Any dataType outside the eleven listed gives null, the same result as a failed
        // conversion.
        return when (dataType) {
            "industryPlan" -> fromJson3(element, PolicyIndustryPlan::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "policyreport" -> fromJson3(element, PolicyReport::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "projectinfo" -> fromJson3(element, PolicyProject::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "projectpublicity" -> fromJson3(element, PolicyDoc::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "publicitylibrary" -> fromJson3(element, PolicyPublic::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "policyregulation" -> fromJson3(element, PolicyLaws::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "industrypolicy" -> fromJson3(element, PolicyLaws::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "financeandtax" -> fromJson3(element, PolicyLaws::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "policynotification" -> fromJson3(element, PolicyDoc::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "policydocument" -> fromJson3(element, PolicyDoc::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            "policynews" -> fromJson3(element, PolicyLaws::class.java)?.let {
                it.searchKey = searchKey
                it.mark(searchKeys)
                it.searchType = searchType
                it
            }
            else -> null
        }
    }

    /**
     * Uses the shared Gson instance from JsonUtils. Any exception during conversion, such as a
     * JSON shape that does not match clazz, goes to handleException and becomes null.
     */
    private fun <T> fromJson3(jsonElement: JsonElement, clazz: Class<T>): T? = try {
        JsonUtils.gson.fromJson(jsonElement, clazz)
    } catch (e: Exception) {
        // The exception is passed to handleException instead of being rethrown, so one bad record
        // affects only itself.
        e.handleException()
        null
    }

    /**
     * Sets pageNo back to zero. No method in this class changes pageNo in any other way.
     */
    fun reset() {
        pageNo = 0
    }
}
