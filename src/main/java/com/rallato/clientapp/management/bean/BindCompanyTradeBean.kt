/*
 * Describes one company in an ordered list, with its monitoring state, report count, and links and
 * counts for each sentiment and risk category. PageOrdered supplies pageOrder, and the whole list
 * arrives through the BeanList wrapper.
 */
package com.rallato.clientapp.management.bean

import app.model.PageOrdered
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import org.json.JSONObject

class BindCompanyTradeBean : IApiBean, PageOrdered {
    var eid: String? = null
    var name: String? = null
    var name_short: String? = null
    var credit_no: String? = null //统一信用编码
    var logo_url: String? = null
    var isMonitor //0为未监控，1为已监控
            = 0
    var reportCount //报告数量
            = 0
    var id: String? = null
    var enterpriseUrl //监控企业地址
            : String? = null
    var positiveSentimentUrl: String? = null //正面舆情链接
    var normalSentimentUrl: String? = null //中性舆情链接
    var lowerSentimentUrl: String? = null //负面舆情链接
    var highRiskUrl: String? = null //高风险链接
    var warnRiskUrl: String? = null //警告风险链接
    var middleRiskUrl: String? = null //中风险链接
    var tipsSentimentUrl: String? = null //提示风险链接

    var positiveSentimentNums //正面舆情数量
            = 0
    var normalSentimentNums //中性舆情数量
            = 0
    var lowerSentimentNums //负面舆情数量
            = 0
    var highRiskNums //高风险数量
            = 0
    var warnRiskNums //警告风险数量
            = 0
    var middleRiskNums //中风险数量
            = 0
    var tipsSentimentNums //提示风险数量
            = 0
    /**
     * This value comes from the PageOrdered interface and holds the item's recommended position.
     */
    override var pageOrder //推荐序号
            : Int = 0
    /**
     * Only isMonitor == 1 counts as monitored, so 0 or any other value reads as not monitored.
     */
    val isAlreadyMonitor: Boolean
        get() = isMonitor == 1

    /**
     * Builds a fresh JSON string on every read. A null eid or name becomes an empty string, so all
     * three keys are always present. For example, eid "e1" with a null name gives message_id "e1"
     * and message_name "".
     */
    val otherMsgStr: String
        get() {
            val jsonObj = JSONObject()
            jsonObj.put("message_id", eid?:"")
            jsonObj.put("message_name",  name?:"")
            jsonObj.put("message_type", "企业监控")
            return jsonObj.toString()
        }

    class BindCompanyTradeWrapBean(override var data: List<BindCompanyTradeBean>) : BeanList<BindCompanyTradeBean>()
}
