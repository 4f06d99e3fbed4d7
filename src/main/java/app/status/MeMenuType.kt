package app.status

/**
 * Sections of the "me" page, including error and empty states.
 */
enum class MeMenuType {
    /**
     * 我的-详细信息
     */
    ME_INFO,
    /**
     * 我的-关注收藏浏览历史
     */
    ME_FOLLOW_FAVORITE_BROWSER,
    /**
     * 我的-客服
     */
    ME_SERVICE,
    /**
     * 我的-日历
     */
    ME_CALENDAR,
    /**
     * 我的-工具
     */
    ME_TOOL,
    /**
     * 我的-政策
     */
    ME_POLICY,
    /**
     * 我的-专家
     */
    ME_EXPERT,
    /**
     * 我的-错误状态
     */
    ME_ERROR_STATE,
    /**
     * 我的-空
     */
    ME_EMPTY,
}
