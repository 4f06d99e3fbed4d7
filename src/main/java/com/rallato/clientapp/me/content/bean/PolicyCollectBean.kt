/*
 * Holds one collected-policy record for the favourites list and supplies what the list needs
 * around it: the holder metadata that renders it, its label chips and its analytics events.
 * pageOrder goes into both the click and the show events, and reportCount lets show reports be
 * limited to one per instance.
 */
package com.rallato.clientapp.me.content.bean

import app.listitem.SensorReporter
import app.me.holder.PolicyCollectMeta
import app.me.holder.PolicyFollowMeta
import app.model.PageOrdered

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.me.R
import com.rallato.clientapp.sensors.SC_LIST_CLICK_EVENT
import com.rallato.clientapp.sensors.SC_LIST_SHOW_EVENT
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * @description 政策收藏bean
 */
class PolicyCollectBean : IApiBean, HolderMetaDataProvider, PageOrdered, SensorReporter {

    var id: String? = null

    var relateId: String? = null

    /**
     * It can be set only inside this class. The view holder sends it in the cancel request.
     */
    var collectId: String? = null
        private set

    /**
     * Counts show reports made in once-only mode. Through targetSensorShowReport it only ever
     * reaches 0 or 1.
     */
    var reportCount: Int = 0

    var materialTitle: String? = null

    var materialUrl: String? = null

    // 发布时间
    var releaseTime: String? = null

    // 发布部门
    var departmentName: String? = null

    // 政策类型
    var materialType: String? = null

    override var pageOrder: Int = 0

    class PolicyCollectWrapBean : ListBean<PolicyCollectBean>()

    override val holderMetaData: HolderMetaData<*, *> get() {
        return PolicyCollectMeta.meta
    }

    /**
     * Returns at most two chips, materialType first and departmentName second, both with the same
     * style and colors. A null field is skipped, but an empty string still yields a chip.
     */
    fun getLabelList(): List<SearchKeyItemBean> {
        val list = arrayListOf<SearchKeyItemBean>()
        materialType?.run {
            list.add(
                SearchKeyItemBean(
                    this,
                    PolicyFollowMeta.labelMeta,
                    R.color.common_EEF5FB,
                    R.color.common_3981f4
                )
            )
        }
        departmentName?.run {
            list.add(
                SearchKeyItemBean(
                    this,
                    PolicyFollowMeta.labelMeta,
                    R.color.common_EEF5FB,
                    R.color.common_3981f4
                )
            )
        }
        return list
    }

    /**
     * 神策上报
     */
    override fun targetSensorClickReport(pageName: String?) {
        // pageName is ignored here. The page and module names are fixed, and pageOrder is sent as
        // text, so 3 becomes "3".
        SC_LIST_CLICK_EVENT().apply {
            contentTitle = materialTitle
            pageTitle = "APP我的收藏页"
            moduleName = "政策收藏"
            pageOrder = this@PolicyCollectBean.pageOrder.toString()
            requirement_id = "108"
            track_sign = "ageneral.b725.click.SC_LIST_CLICK_EVENT"
        }.run {
            SensorsTracker.track(this)
        }
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // With isOnlyOne, the first call reports and sets reportCount to 1, so later calls on the
        // same instance stay silent. Without it, every call reports.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount ++
                reportSensorShow(pageName)
            }
        } else {
            reportSensorShow(pageName)
        }
    }

    private fun reportSensorShow(pageName: String?) {
        SC_LIST_SHOW_EVENT().apply {
            contentTitle = materialTitle
            pageTitle = "APP我的收藏页"
            moduleName = "政策收藏"
            pageOrder = this@PolicyCollectBean.pageOrder.toString()
            requirement_id = "108"
            track_sign = "ageneral.b725.show.SC_LIST_SHOW_EVENT"
        }.run {
            SensorsTracker.track(this)
        }
    }
}
