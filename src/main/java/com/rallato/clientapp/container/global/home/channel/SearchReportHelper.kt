/*
 * Builds one search-request analytics event from the fragment's state and the returned list, then
 * sends it through SensorsTracker. The fragment's show type chooses the requirement id and track
 * sign pair, and also the business source and search mode. Channel type 17 combined with show type
 * 10 overrides that pair. The result count is either a JSON object of counts per title with a
 * total, or the paging helper's total size. Show type 13 also reads and clears the selection held
 * in the activity-scoped SearchChannelViewModel.
 */
package com.rallato.clientapp.container.global.home.channel

import androidx.lifecycle.ViewModelProvider
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTitleBean
import com.rallato.clientapp.container.global.home.viewModel.SearchChannelViewModel
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.ScSearchReqEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import org.json.JSONObject

/**
 * 搜索请求事件
 */
fun GlobalHomeSubSearchFragment.reportSearchEvent(
    refreshPageOrderNo: String,
    searchKey: String,
    commonListWrapBean: CommonListWrapBean,
    businessSource: String,
    pageOrder: Int
) {
    // The search type (the entrance the search came from) selects the branch in both when blocks
    // below.
    val searchEntrance = this.getShowType()
    val feedsParam = ScSearchReqEventParams().apply {
        // This parameter is only a default. The second when overwrites it for every show type
        // except 14 to 17.
        this.businessSource = businessSource
        //搜索关键词
        this.searchKey = searchKey
        when (searchEntrance) {
            14,
            15,
            16,
            17 -> {
                this.requirement_id = "498"
                this.track_sign = "aqzdsearch.b490.c4231.click.SC_SEARCH_REQ_EVENT"
            }
            else -> {
                this.requirement_id = "482"
                this.track_sign = "aqzdsearch.b3906.c4147.click.SC_SEARCH_REQ_EVENT"
            }
        }
        // This runs after the first when, so for show type 10 in channel 17 it replaces the pair
        // that the else branch set.
        if (channelType == 17 && searchEntrance == 10) {
            requirement_id = "725"
            track_sign = "aqzdsearch.b3906.c5921.click.SC_SEARCH_REQ_EVENT"
        }
        when (searchEntrance) {
            0 -> {
                this.businessSource = "APP综合搜索中间页"
                this.searchMode = "输入搜索"
            }

            1 -> {
                this.businessSource = "APP综合搜索中间页"
                this.searchMode = "猜你想搜"
            }

            2 -> {
                this.businessSource = "APP综合搜索中间页"
                this.searchMode = "历史搜索"
            }
            3 -> {
                this.businessSource = "APP综合搜索中间页"
                this.searchMode = "联想搜索"
            }
            5 -> {
                this.businessSource = "APP综合搜索中间页"
                this.searchMode = "暗词搜索"
            }
            6 -> {
                this.businessSource = "综合搜索-大家还在搜"
                this.searchMode = "大家还在搜"
            }
            10 -> {
                this.businessSource = "综合搜索-切换页签"
                this.searchMode = "切换页签"
            }
            11 -> {
                this.businessSource = "综合搜索-查看全部结果"
                this.searchMode = "查看全部结果"
            }
            12 -> {
                this.businessSource = "APP首页热词搜索"
                this.searchMode = "热词搜索"
            }
            13 -> {
                // The ViewModel is scoped to the activity, so other fragments of the same activity
                // share it. The selected name is used when present, otherwise channelName, and the
                // selected type is cleared after reading.
                val activityViewModel = ViewModelProvider(requireActivity())[SearchChannelViewModel::class.java]
                val selectedName = activityViewModel.getSelectedName()
                this.businessSource = selectedName ?: channelName
                activityViewModel.setSelectedType(null)
                this.searchMode = "猜您想搜"
            }
            14 -> {
                this.searchMode = "语音搜索-间隔停止"
            }
            15 -> {
                this.searchMode = "语音搜索-超时"
            }
            16 -> {
                this.searchMode = "语音搜索-点击停止"
            }
            17 -> {
                this.searchMode = "语音搜索-超字"
            }
            else -> {
                this.businessSource = "首页搜索"
                this.searchMode = "输入搜索"
            }
        }
        this.pageTitle = requireContext().resources.getString(R.string.global_search_page_title_str)
        this.pageTab = channelName
        this.searchRequestId = refreshPageOrderNo
        this.searchIntent = commonListWrapBean.searchIntent
        this.searchSource = commonListWrapBean.searchSource
        // pageOrder is copied only for show types 1 and 3 and only when it is not negative;
        // otherwise the field keeps its default.
        if (searchEntrance == 1 || searchEntrance == 3) {
            if (pageOrder >= 0) {
                this.pageOrder = pageOrder
            }
        }
        // 需要区分标题结果的模式，整个数据就需要按照tab的形式划分，所以这个逻辑做区分
        if (isTopTitleType()) {
            // Each title bean starts a section, and the previous section's count is stored under
            // its title only if the title is non-empty and the count is above 0. For example,
            // [title A, item, item, title B, report with 3 items] gives {"A":2,"B":3} plus a total
            // of 5. Items before the first title add to the total but to no key. A repeated title
            // overwrites its earlier key, while the total keeps both counts.
            var lastTitle: String? = null
            var titleResultCount = 0
            var totalResultCount = 0
            val jsonObject = JSONObject()
            commonListWrapBean.list.forEach { item ->
                if (item is GlobalSearchTitleBean) {
                    if (!lastTitle.isNullOrEmpty() && titleResultCount > 0) {
                        jsonObject.put(lastTitle, titleResultCount)
                    }
                    lastTitle = item.title
                    totalResultCount += titleResultCount
                    titleResultCount = 0
                } else if (item is GlobalSearchBaseBean) {
                    // The GlobalSearchBaseBean check comes first, so a report bean reaches the
                    // next branch only if it is not also a GlobalSearchBaseBean.
                    titleResultCount++
                } else if (item is GlobalSearchReportBean) {
                    // The count is replaced with the report's item count rather than added to it.
                    titleResultCount = item.data.size
                }
            }
            // Flushes the last section, which the loop never closes.
            if (!lastTitle.isNullOrEmpty() && titleResultCount > 0) {
                jsonObject.put(lastTitle, titleResultCount)
            }
            totalResultCount += titleResultCount
            jsonObject.put("综合", totalResultCount)
            this.resultCount = jsonObject.toString()
        } else {
            this.resultCount = pagingHelper.totalSize.toString()
        }


    }
    SensorsTracker.track(feedsParam, true)
}
