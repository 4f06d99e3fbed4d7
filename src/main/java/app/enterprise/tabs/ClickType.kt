package app.enterprise.tabs

/**
 * Each value names what a list row was tapped for; the comments beside them give the meaning.
 */
enum class ClickType {
    CLICK_UPDATE_ATH,// 更新授权码
    CLICK_RE_APPLY,// 重新申请
    CLICK_ITEM,// 普通item点击
    CLICK_APPLY_JOIN// 申请加入
}
