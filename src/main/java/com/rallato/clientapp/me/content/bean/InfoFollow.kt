/*
 * Holds one followed-content entry as a list item and reports its clicks and impressions to
 * FollowPageTracking, labelled with source and pageOrder. Rendering is delegated through
 * holderMetaData to InfoFollowMeta. pageOrder and reportCount are body properties, so they stay
 * out of equals, hashCode and copy.
 */
package com.rallato.clientapp.me.content.bean

import app.listitem.SensorReporter
import app.me.holder.InfoFollowMeta
import app.model.PageOrdered
import app.util4.DateUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.me.content.FollowPageTracking
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class InfoFollow(
    //发布时间
    val firstReleaseTime: Long = 0,
    val isConcern: Int = 0,
    //内容
    val resourceTitle: String?,
    //标题
    val source: String?,
    //跳转路由
    val url: String? = null,
    //资源路由
    val resourceUrl: String? = null,
    //备注
    val concernContent: String? = null,
    val collectId: String? = null

) : IApiBean, HolderMetaDataProvider,PageOrdered,SensorReporter {
     /**
      * Set from outside through PageOrdered, then sent as a string position with every tracking
      * call.
      */
     override var pageOrder: Int = 0

    override val holderMetaData: HolderMetaData<*, *>
        get() = InfoFollowMeta.meta

    /**
     * Formats firstReleaseTime through DateUtils, with "--" given as the fallback text.
     */
    val dataDes: String
        get() = DateUtils.formatDayOrDefault(firstReleaseTime, "--")

    override fun targetSensorClickReport(pageName: String?) {
        FollowPageTracking.trackClick(source, "内容", pageOrder.toString())
    }

    var reportCount = 0
    /**
     * With isOnlyOne, reportCount lets only the first call on this instance be tracked, and a
     * copy() starts again at 0; otherwise every call is tracked.
     */
    override fun targetSensorShowReport(pageName: String?,isOnlyOne: Boolean) {
        if(isOnlyOne){
            if(reportCount == 0){
                reportCount++
                FollowPageTracking.trackShow(source, "内容", pageOrder.toString())
            }
        }else{
            FollowPageTracking.trackShow(source, "内容", pageOrder.toString())
        }

    }
}
