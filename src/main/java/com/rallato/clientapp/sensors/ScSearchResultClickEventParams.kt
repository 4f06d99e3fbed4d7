/*
 * Holds the fields of a search-result click event, fixed to SC_SEARCH_RESULT_CLICK_EVENT, plus
 * enums of page-title, business-type and source labels used to fill them. All fields are nullable
 * Strings that start at null. Several place a line comment between the name and the type, and
 * Kotlin reads that comment as whitespace.
 */
package com.rallato.clientapp.sensors

class ScSearchResultClickEventParams :
    ReportedBaseBean(AnalyticsEvent.SC_SEARCH_RESULT_CLICK_EVENT) {

    /**
     * 页面标题
     */
    var pageTitle //页面标题
            : String? = null

    var pageTab //页签名称
            : String? = null

    var pageName //页面模块
            : String? = null

    var searchKey: String? = null
    /**
     * 业务唯一标识
     */
    var businessId //业务唯一标识
            : String? = null

    var businessType //业务类型

            : String? = null

    var searchRequestId: String? = null

    /**
     * 搜索返回的结果名称
     */
    var resultName //搜索返回的结果名称
            : String? = null

    /**
     * 搜索返回的结果类型
     */
    var resultType //搜索返回的结果类型
            : String? = null

    /**
     * 业务来源
     */
    var businessSource //业务来源

            : String? = null

    /**
     * 页面位序
     */
    var pageOrder //页面位序

            : String? = null

    /**
     * 	业务状态   [客户端埋点决定填充]
     */
    var searchBusinessStatus: String? = null

    /**
     * 业务类型	[客户端埋点决定填充]
     */
    var searchBusinessType: String? = null

    /**
     * 	产品类别	[客户端埋点决定填充]
     */
    var productTypeCode: String? = null

    /**
     * Each constant keeps its page-title label in value. value is a var, so reassigning it changes
     * that constant for every later use.
     */
    enum class ResultPageTitleType constructor(var value: String) {
        EXAMINE_PROJECT_TITLE("查补贴项目列表页"),
        TOOL_PUBLISH_LIB_TITLE("查同行-补贴发放搜索结果页"),
        TOOL_PATENT_TITLE("查同行-行业专利搜索结果页"),
        POLICY_LIST_TITLE("政策规划列表页"),
        EXAMINE_PROJECT_SEARCH_TITLE("查同行-查补贴搜索页"),
        POLICY_LIST_SEARCH_TITLE("政策规划搜索页"),
        TITLE_TYPE_PATENT_MONITOR("专利监控搜索结果列表"),
        TITLE_TYPE_PATENT_MANAGER("专利管理搜索结果列表"),
        TITLE_TYPE_TRADEMARK_MONITOR("商标监控搜索结果列表"),
        TITLE_TYPE_TRADEMARK_SEARCH("查同行-查商标搜索结果页")
    }

    /**
     * （企业、政策、专利、公示项目、商标、商品、专家、资讯、视频、专题、
    同行、申报通知、立项公示、图文-机器库、版权、相似企业、相关报告、技术成果、报告、20+8、招投标、文献、老板）
     */
    enum class ResultBusinessType constructor(val value: String) {
        TYPE_COMPANY("企业"),
        TYPE_PROJECT_SUBSIDY("政策"),
        TYPE_PATENT("专利"),
        TYPE_PROJECT_PUBLICK("公示项目"),
        TYPE_TRADMARK("商标"),
        TYPE_PRODUCT("商品"),
        TYPE_EXERT("专家"),
        TYPE_CONTENT_IMG_TXT("资讯"),
        TYPE_VIDEO("视频"),
        TYPE_SPECIAL_SUB("专题"),
        TYPE_PEER("同行"),
        TYPE_DECLARE("申报通知"),
        TYPE_PUBLISH("立项公示"),
        TYPE_CHAT_BOX("图文-机器库"),
        TYPE_COPY_RIGHT("版权"),
        TYPE_RESEMBLE_COMPANY("相似企业"),
        TYPE_RELEVANT_REPORT("相关报告"),
        TYPE_TECH_RESULT("技术成果"),
        TYPE_REPORT("报告"),
        TYPE_EIGHT_PLUS_TWO("20+8"),
        TYPE_BID("招投标"),
        TYPE_TREATIS("文献"),
        TYPE_BOSS("老板");
        /**
         * businessType is the 1-based position of the constant in the declaration: TYPE_COMPANY
         * gives "1", TYPE_PATENT gives "3" and TYPE_BOSS gives "23". Inserting or reordering
         * constants shifts the codes of all the constants after that point.
         */
        val businessType: String
            get() = (ordinal + 1).toString()

        /**
         * Returns exactly the same numeric string as businessType.
         */
        val businessTypeTxt: String
            get() = businessType

        /**
         * Returns the label held in value, so TYPE_VIDEO gives its video label.
         */
        val resultTypeTxt: String
            get() = value
    }

    /**
     * Source labels are held in source, which is also a var, like ResultPageTitleType.value.
     */
    enum class ResultSourceType constructor(var source: String) {
        SOURCE_SUBSIDY("查补贴"),
        SOURCE_PUBLISH("查公示"),
        SOURCE_PATENT("行业专利"),
        SOURCE_TRADEMARKE("查商标"),
        SOURCE_PATENT_MOMITOR("专利监控"),
        SOURCE_PATENT_MANAGER("专利管理"),
        SOURCE_TRADEMARK_MONITOR("商标监控")
    }
}
