/*
 * Builds a tab of emoticon pages. The Builder's setters gather the grid size, the delete flag, the
 * emoticon list and the page-view maker. build then cuts the list into consecutive pages of line
 * times row cells, less one when the delete cell is shown, and every page shares the same maker.
 */
package com.rallato.clientapp.widget.richtextview.data

import com.rallato.clientapp.widget.richtextview.interfaces.PageViewInstantiateListener
import emoticon.EmoticonConstants

/**
 * A tab of emoticon grid pages, cut from one emoticon list by its [Builder].
 */
class EmoticonPageSetEntity<T>(
    pageId: String?,
    iconUri: String?,
    pages: List<EmoticonPageEntity<T>>,
    val emoticonList: List<T>
) : PageSetEntity<EmoticonPageEntity<T>>(pageId, iconUri, pages) {

    class Builder<T> {
        private var line = 2
        private var row = 4
        private var iconUri: String? = null
        private var pageId: String? = null
        private var showDelBtn = false
        private var emoticonList: ArrayList<T> = ArrayList()
        private var instantiateListener: PageViewInstantiateListener<EmoticonPageEntity<T>>? = null

        fun setLine(line: Int) = apply { this.line = line }
        fun setRow(row: Int) = apply { this.row = row }
        fun setIconUri(iconUri: String?) = apply { this.iconUri = iconUri }
        fun setPageId(pageId: String?) = apply { this.pageId = pageId }
        fun setShowDelBtn(show: Boolean) = apply { this.showDelBtn = show }
        /**
         * The list is kept, not copied, and becomes the built set's emoticonList.
         */
        fun setEmoticonList(list: ArrayList<T>) = apply { this.emoticonList = list }

        /** A custom sticker list: an "add" entry (which opens the sticker manager of [groupId]) comes first. */
        @Suppress("UNCHECKED_CAST")
        fun setHasAddBtnEmoticonList(list: ArrayList<T>, groupId: String?) = apply {
            val all = ArrayList<T>()
            // The add entry has no icon and carries groupId as both its content and its ext; the
            // cast to T is unchecked.
            all.add(EmoticonEntity(null, groupId, groupId, EmoticonConstants.EVENT_TYPE_ADD) as T)
            all.addAll(list)
            this.emoticonList = all
        }

        fun setIPageViewInstantiateItem(listener: PageViewInstantiateListener<EmoticonPageEntity<T>>?) = apply {
            this.instantiateListener = listener
        }

        fun build(): EmoticonPageSetEntity<T> {
            // 2 lines by 4 with the delete cell gives 7 per page; the floor of 1 keeps start
            // growing, so the loop ends.
            val perPage = (line * row - if (showDelBtn) 1 else 0).coerceAtLeast(1)
            val pages = ArrayList<EmoticonPageEntity<T>>()
            var start = 0
            // The do-while gives an empty list one empty page, and 15 items at 7 per page give
            // pages of 7, 7 and 1.
            do {
                val end = minOf(start + perPage, emoticonList.size)
                // toList copies the slice, so later changes to emoticonList do not reach the page.
                val page = EmoticonPageEntity(emoticonList.subList(start, end).toList(), line, row, showDelBtn)
                page.pageViewInstantiateListener = instantiateListener
                pages.add(page)
                start = end
            } while (start < emoticonList.size)
            return EmoticonPageSetEntity(pageId, iconUri, pages, emoticonList)
        }
    }
}
