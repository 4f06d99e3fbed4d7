package com.rallato.clientapp.widget.richtextview.data

/**
 * One grid page of emoticons: [line] rows by [row] columns; a page of a set that shows a delete
 * button keeps its last cell for it.
 */
class EmoticonPageEntity<T>(
    val emoticonList: List<T>,
    val line: Int,
    val row: Int,
    val showDelBtn: Boolean
) : PageEntity<EmoticonPageEntity<T>>()
