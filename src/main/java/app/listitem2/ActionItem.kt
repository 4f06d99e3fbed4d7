package app.listitem2

/**
 * handle Item
 */
open class ActionItem<T>(val action: String, val data: T) {
    /**
     * This flag only ever goes from false to true, so each item can be consumed at most once.
     */
    private var consumed = false

    /** The data under the name the observers read. */
    val item: T get() = data

    /**
     * 消耗事件
     * 返回null 表示已经消费过了
     */
    fun consume(): ActionItem<T>? {
        // The first call returns this same instance and later calls return null, so duplicate
        // event handling can be stopped.
        return if (consumed) null else apply {
            consumed = true
        }
    }
}
