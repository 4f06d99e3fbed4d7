/*
 * Holds the fields of a search-request event, fixed to SC_SEARCH_REQ_EVENT. It adds two label
 * enums, one for page titles and one for search sources, and a helper that turns a numeric
 * search-mode code into the text stored in searchMode. pageOrder is the only Int field, and the
 * rest are nullable Strings.
 */
package com.rallato.clientapp.sensors

class ScSearchReqEventParams :
    ReportedBaseBean(AnalyticsEvent.SC_SEARCH_REQ_EVENT) {

    /**
     * 页签名称
     */
    var pageTab: String? = null

    /**
     * 页面标题
     */
    var pageTitle: String? = null

    /**
     * 搜索词请求ID
     */
    var searchRequestId: String? = null

    /**
     * 搜索词或分面点击内容
     */
    var searchKey: String? = null

    /**
     * 搜索方式
     */
    var searchMode: String? = null

    /**
     * 搜索入口标签
     */
    var searchSource: String? = null

    /**
     *搜索返回结果为企业排除资讯后的数量
     */
    var resultCount: String? = null

    /**
     * 业务来源
     */
    var businessSource: String? = null

    /**
     * 搜索意图
     */
    var searchIntent: String? = null

    /**
     * 页面位序
     */
    var pageOrder: Int? = null

    /**
     * Each constant keeps its page-title label in title.
     */
    enum class SearchTitleType constructor(val title: String) {
        TITLE_TYPE_PATENT("查同行-行业专利"),
        TITLE_TYPE_TRADEMARK("查同行-查商标"),
        TITLE_TYPE_TRADEMARK_MONITOR("商标监控"),
        TITLE_TYPE_PATENT_MANAGER("专利管理"),
        TITLE_TYPE_PATENT_MONITOR("专利监控")
    }

    /**
     * Each constant keeps its search-entry label in source.
     */
    enum class SearchSourceType constructor(val source: String) {
        SOURCE_TRADEMARK("查商标"),
        SOURCE_TRADEMARK_MONITOR("商标监控"),
        SOURCE_PATENT_MANAGER("专利管理"),
        SOURCE_PATENT_MONITOR("专利监控")
    }

    /**
     * 转化提交进searchMode的搜索类型
     * @param searchModelType 搜索类型编号
     * @return searchType
     */
    fun transformSearchType(searchModelType: Int): String {
        val searchType: String
        // Codes 4, 8 and 9, and any unlisted code, fall to the else branch and yield the same
        // input-search text as 7. For example, 12 gives the hot-search label and 99 gives the
        // input-search label.
        when (searchModelType) {
            1 -> searchType = "猜你想搜"
            2 -> searchType = "历史搜索"
            3 -> searchType = "联想搜索"
            5 -> searchType = "暗词搜索"
            6 -> searchType = "大家还在搜"
            7 -> searchType = "输入搜索"
            10 -> searchType = "切换页签"
            11 -> searchType = "查看全部结果"
            12 -> searchType = "热搜"
            else -> searchType = "输入搜索"
        }
        return searchType
    }
}
