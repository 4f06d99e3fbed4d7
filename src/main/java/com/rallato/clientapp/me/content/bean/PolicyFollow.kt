/*
 * Holds one followed-policy item from the API and works out what its list row shows: a formatted
 * event time, a list of colored tag labels, and the holder metadata that picks its row layout. The
 * view holder reads labelList and dataDes on every bind, and both are rebuilt on each access
 * rather than cached. pageOrder and reportCount hold the list position and the show-report state,
 * and the two tracking overrides send pageOrder as their third argument.
 */
package com.rallato.clientapp.me.content.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.content.FollowPageTracking
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.me.holder.PolicyFollowMeta
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.util4.DateUtils

data class PolicyFollow(
    val projectName: String?, // 支持项目名称
    val projectTypeNewName: String?, // 项目类型名称
    val dynamicMessageVO: DynamicMessageVO?, // 事件
    val subsidyMoney: Float = 0f, // 最高补贴
    val detailUrl: String? = null, // 详情
    val sourceType: Int?,
    val projectId: String?, // 项目id：政策id
    val followSource: String?, // 关注来源
    val dynamicUrl: String? = null, // 动态详情地址
    val collectId: String? = null // 收藏id
) : IApiBean, HolderMetaDataProvider, PageOrdered, SensorReporter {

    /**
     * Set after construction, not through the constructor; when it is non-empty it replaces the
     * subsidy label in labelList.
     */
    var advantageContent: Array<String>? = null //项目优势

    var applyTime: String? = null //申报时间

    override var pageOrder: Int = 0
    /**
     * Counts show reports already sent by this instance; it is only read when
     * targetSensorShowReport is asked to report once.
     */
    var reportCount: Int = 0

    val dataDes: String
        get() {
            // A null result from the chain becomes time 0 before formatting, with "--" as the
            // fallback text.
            val time = dynamicMessageVO?.generateTime ?: 0L
            return DateUtils.formatTimeOrDefault(time, "--")
        }

    override val holderMetaData: HolderMetaData<*, *> get() {
        return PolicyFollowMeta.policyFollowMeta
    }

    val labelList: List<SearchKeyItemBean>
        get() {
            // The order is fixed: the project type label comes first in blue, then either every
            // advantage tag or one subsidy tag in orange, never both.
            val list = ArrayList<SearchKeyItemBean>()
            projectTypeNewName?.also {
                list.add(
                    SearchKeyItemBean(
                        searchKey = it,
                        holderMetaData = PolicyFollowMeta.labelMeta,
                        bgColor = R.color.common_EEF5FB,
                        textColor = R.color.common_3981f4
                    )
                )
            }
            advantageContent?.takeIf { it.isNotEmpty() }?.let {
                it.forEach {
                    list.add(
                        SearchKeyItemBean(
                            searchKey = it,
                            holderMetaData = PolicyFollowMeta.labelMeta,
                            bgColor = R.color.common_FFF9ED,
                            textColor = R.color.common_FFA408
                        )
                    )
                }
                // Returning early here means any advantage skips the subsidy label.
                return list
            }

            // 补贴金额如果>0，标签展示“最高奖励xx万”，否则标签展示“政策支持”
            var des = if (subsidyMoney > 0f) "最高奖励${subsidyMoney.toInt()}万" else "政策支持"
            list.add(
                SearchKeyItemBean(
                    searchKey = des,
                    holderMetaData = PolicyFollowMeta.labelMeta,
                    bgColor = R.color.common_FFF9ED,
                    textColor = R.color.common_FFA408
                )
            )
            return list
        }

    override fun targetSensorClickReport(pageName: String?) {
        // pageName is not passed on; the item always reports under "政策" with its list order as a
        // string.
        FollowPageTracking.trackClick(projectName, "政策", pageOrder.toString())
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // With isOnlyOne, only the first call on this instance reports, and later calls do nothing
        // because reportCount stays at 1. Otherwise every call reports.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                FollowPageTracking.trackShow(projectName, "政策", pageOrder.toString())
            }
        } else {
            FollowPageTracking.trackShow(projectName, "政策", pageOrder.toString())
        }
    }
}
