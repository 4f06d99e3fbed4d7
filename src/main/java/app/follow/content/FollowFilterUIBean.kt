package app.follow.content

/**
 * One option of the followed-news filter menus: [value] is the text shown, [key] the code sent
 * with the query; the first option of a list is its "all" entry.
 */
class FollowFilterUIBean(
    val value: String,
    val key: String,
    private val first: Boolean = false
) {
    /** Second-level options; null for an option without a sub-list. */
    var children: MutableList<FollowFilterUIBean>? = null

    fun isFirst(): Boolean = first
}
