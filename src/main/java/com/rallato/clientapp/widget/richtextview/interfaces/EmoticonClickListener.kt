package com.rallato.clientapp.widget.richtextview.interfaces

/** A click on an emoticon cell (or on a page's delete cell: [isDelBtn]). */
fun interface EmoticonClickListener {
    fun onEmoticonClick(o: Any?, actionType: Int, isDelBtn: Boolean)
}
