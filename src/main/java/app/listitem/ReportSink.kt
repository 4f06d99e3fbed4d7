package app.listitem

/**
 * 对应 [ViewHolder] 的上报方法
 */
interface ReportSink {

    /**
     * Default -1 means the sink is not tied to a specific view type.
     */
    fun viewType(): Int = -1

    /**
     * 判断是否需要上报 曝光
     */
    fun needReport(type: String? = null): Boolean

    /**
     * 上报方法
     * @param type 曝光事件 or 点击事件
     */
    fun report(type: String?, vararg args: Any?)
}
