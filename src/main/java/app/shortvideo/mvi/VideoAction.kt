package app.shortvideo.mvi

/**
 * Tags which item operation an ItemState carries, so the receiver can interpret its untyped data
 * field.
 */
enum class VideoAction {
    /**
     * 初始化
     */
    INIT,

    /**
     * 关注、取关对应按钮
     */
    FOLLOW,

    /**
     * 收藏 对应按钮
     */
    COLLECT,

    /**
     * 答题、获取资源之后刷新链接
     */
    UPDATE_RESOURCE_ID,

    /**
     * 问答notify对应position的item
     */
    QUESTION,

    /**
     * 更新服务卡片数量
     */
    SERVICE_CARD,

    /**
     * 刷新列表
     */
    REFRESH_LIST,

    /**
     * 刷新单个视频
     */
    REFRESH_SINGLE_VIDEO,

    /**
     * 上报播放量、阅读量
     */
    REPORT_READ_NUM
}
