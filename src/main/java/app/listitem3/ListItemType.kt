package app.listitem3

enum class ListItemType {
    // 标题
    TITLE,

    // 广告
    ADV,

    /**
     * 推荐商品
     */
    GOODS,
    GOODS_CONSULT,

    /**
     * 客服中心Item类型
     */
    CUSTOM_SERVICE,

    /**
     * 空列表/空页面
     */
    ERROR_EMPTY,

    /**
     * 加载中
     */
    LOADING,
}
