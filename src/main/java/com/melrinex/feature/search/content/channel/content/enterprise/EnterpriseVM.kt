/*
 * Holds the enterprise channel's Compose filter state and turns submitted address, industry and
 * more-filter choices into one request object. submitFilter collapses the panel, merges the three
 * JSON objects under "highLevelSearchQuery" into requestParams and then refreshes. search drops
 * that object so a new keyword starts unfiltered. onResultLoaded inserts each enterprise's
 * mainlandObj into the loaded list right after that enterprise.
 */
package com.melrinex.feature.search.content.channel.content.enterprise

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.EnterpriseFilterBean
import com.quararo.search.content.channel.content.enterprise.morefilter.mvvm.MoreFilterVM
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.feature.search.content.channel.mvvm.ChannelVM
import com.melrinex.feature.search.content.channel.mvvm.SearchResultWrap
import com.melrinex.feature.search.content.channel.tab.enterprise.Enterprise
import kotlinx.serialization.json.buildJsonObject

class EnterpriseVM(chanel: SearchChannel) : ChannelVM(chanel) {

    // ── Filter state ──────────────────────────────────────

    var isFilterExpanded by mutableStateOf(false)

    /** Filter tab pending selection; cleared on submit and reset */
    var pendingFilter by mutableStateOf<EnterpriseTab?>(null)

    /**
     * true  → user has submitted filters
     * false → initial state, after a new search or a reset
     */
    var isSubmitted by mutableStateOf(false)

    /** True when not loading, or when filters have been submitted */
    val isSearchEnabled by derivedStateOf { !loadingFlag || isSubmitted }

    // ── Filter actions ────────────────────────────────────

    override fun search(searchKey: String) {
        super.search(searchKey)
        isSubmitted = false
        // Runs after super.search, so the new keyword's state ends with no filter parameters and
        // isSubmitted false.
        requestParams = null
    }

    fun submitFilter(
        choice: AddressSelectionState,
        industryVM: IndustryVM,
        filterMoreFilterVM: MoreFilterVM
    ) {
        isFilterExpanded = false//隐藏布局
        pendingFilter = null
        isSubmitted = true

        val obj1 = buildAddressJson(choice)
        val obj2 = buildIndustryJson(industryVM)
        val obj3 = filterMoreFilterVM.getSelectionJson()

        // Merge into one JsonObject
        val merged = buildJsonObject {
            // put replaces an existing key, so a key present in more than one source keeps the
            // last value: obj3 over obj2 over obj1.
            obj1.forEach { (k, v) -> put(k, v) }
            obj2.forEach { (k, v) -> put(k, v) }
            (obj3?: emptyMap()).forEach { (k, v) -> put(k, v) }
        }

        // 这里按高级搜索接口组装字段
        requestParams = buildJsonObject {
            put("highLevelSearchQuery", merged)
        }
        // requestParams is assigned before refresh() so the reload can read the merged filters.
        refresh()
        filterMoreFilterVM.clearChanged()
    }

    /**
     * Only the panel flags are cleared; requestParams keeps the last submitted filters until the
     * next search.
     */
    fun resetFilter() {
        isFilterExpanded = false
        pendingFilter = null
        isSubmitted = false
    }


    override fun onResultLoaded(data: SearchResultWrap) {
        super.onResultLoaded(data)
        data.list?.listIterator()?.apply {
            while (hasNext()) {
                val item = next()
                if (item is Enterprise) {
                    val mainland: EnterpriseFilterBean? = item.mainlandObj
                    if (mainland != null) {
                        // ListIterator.add inserts before the element next() would return, so [A
                        // with mainland M, B] becomes [A, M, B], and M is not visited again by
                        // this loop.
                        add(mainland)
                    }
                }
            }
        }
    }
}
