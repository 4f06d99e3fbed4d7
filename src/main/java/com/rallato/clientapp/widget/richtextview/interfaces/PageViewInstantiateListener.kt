package com.rallato.clientapp.widget.richtextview.interfaces

import android.view.View
import android.view.ViewGroup

/** Makes the view of one emoticon keyboard page. */
fun interface PageViewInstantiateListener<T> {
    fun instantiateItem(container: ViewGroup, position: Int, pageEntity: T): View
}
