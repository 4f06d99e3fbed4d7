package app.model

/**
 * 可排序页面的接口。
 */
interface PageOrdered {
    /**
     * 排序
     */
    var pageOrder: Int
}
