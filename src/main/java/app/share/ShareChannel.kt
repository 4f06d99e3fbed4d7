/*
 * Lists the share-menu channels, each carrying a key string and a display title. Both are var, so
 * a change to either at runtime applies to that constant everywhere it is used.
 */
package app.share

/**
 * 分享渠道
 */
enum class ShareChannel(
    var key: String,//分享标识
    var title: String//分享标题
) {
    SHARE_QZD("QZD", "示例应用"),
    SHARE_WECHAT(
        "WECHAT",
        "微信"
    ),
    SHARE_WECHAT_CIRCLE_FRIEND(
        "WECHAT_CIRCLE_FRIEND",
        "朋友圈"
    ),
    SHARE_QQ(
        "QQ",
        "QQ"
    ),
    SHARE_EMAIL(
        "EMAIL",
        "邮箱"
    ),
    SHARE_OTHER(
        "OTHER",
        "其他"
    ),
    SHARE_Ding_Ding(
        "Ding_Ding",
        "钉钉"
    ),
    SHARE_DOWNLOAD(
        "DOWNLOAD",
        "下载"
    ),
    SHARE_FEEDBACK(
        "FEEDBACK",
        "意见反馈"
    ),
    SHARE_SAVE_ALBUM(
        "SAVE_ALBUM",
        "保存至相册"
    ),
    /**
     * SHARE_COLLECTION and SHARE_COLLECTED both use key COLLECT and differ only by title, so a
     * lookup by key alone cannot tell them apart.
     */
    SHARE_COLLECTION(
        "COLLECT",
        "收藏"
    ),
    SHARE_COLLECTED(
        "COLLECT",
        "已收藏"
    ),
    SHARE_COPY_URL(
        "COPY_LINK",
        "复制链接"
    ),
    SHARE_DISCLAIMER(
        "DISCLAIMER",
        "免责申明"
    ),
    SHARE_REFRESH_VIEW(
        "REFRESH_PAGE",
        "刷新页面"
    ),
    SHARE_SEARCH(
        "SEARCH",
        "搜索"
    ),
    SHARE_CUSTOMER_SERVICE(
        "CUSTOMER_SERVICE",
        "咨询客服"
    ),
    SHARE_DELETE_REPORT(
        "DELETE_REPORT",
            "删除"
    ),
    /**
     * Several keys differ from their constant names, such as DESKTOP_ENTRY, COPY_LINK and
     * REFRESH_PAGE, so code matching on key must use these strings.
     */
    SHARE_SET_DESKTOP(
        "DESKTOP_ENTRY",
        "桌面快捷入口"
    )
}
