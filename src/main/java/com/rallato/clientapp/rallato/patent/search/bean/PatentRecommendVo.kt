/*
 * Recommended patent record from the API, rendered through
 * SearchHolderFactories.patentRecommendFactory. It exposes its raw fields to PatentRecommendHolder
 * through the PatentRecommendData properties. Those overrides are read-only views whose setters
 * discard the value, so the shown text changes only when the raw fields are written. The record
 * also keeps its list position in pageOrder and a show-report counter.
 */
package com.rallato.clientapp.rallato.patent.search.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.rallato.clientapp.rallato.patent.search.PatentRecommendHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.config.LoginProvider
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.search3.PathUtils

/**
 * 推荐专利
 */
class PatentRecommendVo : IApiBean, HolderMetaDataProvider, PatentRecommendHolder.PatentRecommendData, SensorReporter,
    PageOrdered {
    var patentName: String? = null//标题
    var patentType: String? = null//专利种类
    var applicant: String? = null//专利申请人
    var applyDate: String? = null//专利申请日期
    var lssc: String? = null
    var sourceType: String? = null

    var publicationDate: String? = null //专利公告日
    var publicationNumber: String? = null //公开（公告）号

    var out_num: String? = null //专利公开号
    var pid: String? = null

    override val holderMetaData: HolderMetaData<*, *>

        get() {
        return SearchHolderFactories.patentRecommendFactory
    }

    /**
     * Uses publicationNumber as the id, the same value pubNumStr returns. Assignments are ignored.
     */
    override var mId: String?
        get() = publicationNumber
        set(value) {
        }
    override var mOut_num: String?
        get() = out_num
        set(value) {
        }
    /**
     * Unlike the mapped properties, this is a real field that keeps whatever value is assigned.
     */
    override var pageOrder: Int = 0

    override var source: String?
        get() = sourceType
        set(value) {
        }
    override var typeStr: String?
        get() = patentType
        set(value) {
        }
    override var applyNameStr: String?
        get() = applicant
        set(value) {}
    override var pubNumStr: String?
        get() = publicationNumber
        set(value) {}
    /**
     * The publication date is passed through PathUtils.normalizeSource with "-" on every read, so
     * the raw field keeps its original form.
     */
    override var pubDateStr: String?
        get() = PathUtils.normalizeSource(publicationDate, "-")
        set(value) {}
    override var titleStr: String?
        get() = patentName
        set(value) {}
    /**
     * Re-evaluated from the current login state on every read. It is true only when the user is
     * logged in and peer data is not hidden, so it follows a login or logout without a rebind.
     */
    override var showPeer: Boolean
        get() = LoginProvider.providerHelper.isLoggedIn && !LoginProvider.providerHelper.isPeerHidden
        set(value) {}
    var reportCount = 0

    override fun targetSensorClickReport(pageName: String?) {
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // Only a call with isOnlyOne set to true can raise reportCount, and only from 0 to 1.
        // Later calls leave it at 1.
        if (isOnlyOne) {
            if (0 == reportCount) {
                reportCount += 1
            }
        }
    }

    class PatentRecommendWrapBean(override var data: List<PatentRecommendVo>) :
        BeanList<PatentRecommendVo>()

}
