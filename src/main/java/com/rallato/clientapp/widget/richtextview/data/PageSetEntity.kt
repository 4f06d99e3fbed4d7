package com.rallato.clientapp.widget.richtextview.data

/**
 * A tab of the emoticon keyboard: a set of pages with an icon, known by its id (a face group's id).
 */
open class PageSetEntity<T : PageEntity<*>>(
    val pageId: String?,
    val iconUri: String?,
    val pageEntityList: List<T>
) {
    fun getPageCount(): Int = pageEntityList.size
}
