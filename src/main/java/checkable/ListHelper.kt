/*
 * Extension functions over lists of CheckViewItemData that filter, count, find and set items by
 * cvhChecked. ListHelper exposes the same operations as static-style calls. anyChecked and
 * allChecked both go through the private containsChecked, which treats an empty list as matching
 * nothing.
 */
package checkable

/**
 * 根据选中状态过滤列表
 * @param checked 过滤的目标值，即返回的列表的选中状态
 */
fun <T : CheckViewItemData> List<T>.filterChecked(checked: Boolean): MutableList<T> {
    val list = mutableListOf<T>()
    this.forEach {
        if (it.cvhChecked == checked) list.add(it)
    }
    return list
}

/**
 * Counts by building a filtered list and taking its size; for [checked, unchecked, checked] with
 * checked = true, the result is 2.
 */
fun <T : CheckViewItemData> List<T>.countChecked(checked: Boolean): Int {
    val list = mutableListOf<T>()
    this.forEach {
        if (it.cvhChecked == checked) list.add(it)
    }
    return list.size
}

fun <T : CheckViewItemData> List<T>.firstChecked(): T? {
    // The return inside the inline forEachIndexed lambda leaves the whole function at the first
    // checked item.
    this.forEachIndexed { index, t ->
        if (t.cvhChecked) return t
    }
    return null
}
fun <T : CheckViewItemData> List<T>.firstCheckedWithIndex(): Pair<Int, T?> {
    this.forEachIndexed { index, t ->
        if (t.cvhChecked) return Pair(index, t)
    }
    // No item is checked here; for [unchecked, checked], the loop above would instead have
    // returned (1, second item).
    return Pair(-1, null)
}

fun <T : CheckViewItemData> List<T>.anyChecked(): Boolean {
    containsChecked(true).let {
        if (it) return true
    }
    return false
}

fun <T : CheckViewItemData> List<T>.allChecked(): Boolean {
    // An empty list has no unchecked item, so allChecked returns true for it, while anyChecked
    // returns false.
    containsChecked(false).let {
        if (!it) return true
    }
    return false
}

/**
 * 列表是否包含
 * @param dest 是否包含的目标值
 */
private fun List<CheckViewItemData>.containsChecked(dest: Boolean): Boolean {
    this.isNullOrEmpty().let {
        if (it) return false
    }
    this.forEach {
        if (it.cvhChecked == dest) return true
    }
    return false
}

/**
 * Mutates the items in place; the list itself is not changed.
 */
fun <T : CheckViewItemData> List<T>.setAllChecked(checked: Boolean) {
    this.forEach {
        it.cvhChecked = checked
    }
}

/**
 * The same list rules called as ListHelper.xxx(list, ...).
 */
object ListHelper {
    fun <T : CheckViewItemData> filterByChecked(list: List<T>, checked: Boolean): MutableList<T> = list.filterChecked(checked)

    fun <T : CheckViewItemData> countChecked(list: List<T>, checked: Boolean): Int = list.countChecked(checked)

    /** The first checked item, or null. */
    fun <T : CheckViewItemData> firstOrNull(list: List<T>): T? = list.firstChecked()

    /** The first checked item with its index, or (-1, null). */
    fun <T : CheckViewItemData> findChecked(list: List<T>): Pair<Int, T?> = list.firstCheckedWithIndex()

    /**
     * Negation of allChecked, so an empty list reports false.
     */
    fun <T : CheckViewItemData> anyUnchecked(list: List<T>): Boolean = !list.allChecked()

    fun <T : CheckViewItemData> isAllChecked(list: List<T>): Boolean = list.allChecked()

    fun <T : CheckViewItemData> setAllChecked(list: List<T>, checked: Boolean) = list.setAllChecked(checked)
}
