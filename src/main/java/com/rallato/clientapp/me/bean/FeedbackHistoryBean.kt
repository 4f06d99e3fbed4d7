/*
 * Describes one past feedback record: its id, platform, client type and status codes, scenario and
 * page details, images, content, message, and update and creation times. Holder metadata from
 * getFeedbackHistoryMeta() picks the view holder that shows it in a list.
 */
package com.rallato.clientapp.me.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import me.holder.getFeedbackHistoryMeta

class FeedbackHistoryBean : HolderMetaDataProvider, IApiBean {
    var feedbackId: String? = null
    var platformType = 0
    var clientType = 0
    var status = 0
    var scenarioTypeName: String? = null

    /**
     *  页面地址
     */
    var pageUrl: String? = null
    var pageName: String? = null
    var scenario: String? = null
    var images: List<String>? = null
    var feedbackContent: String? = null
    var msg: String? = null
    var updateTime: Long = 0
    var createTime: Long = 0
    override val holderMetaData: HolderMetaData<*, *> = getFeedbackHistoryMeta()
    var scenarioName: String = ""
}
