package com.rallato.clientapp.widget.richtextview.data

import android.view.View
import android.view.ViewGroup
import com.rallato.clientapp.widget.richtextview.interfaces.PageViewInstantiateListener

/**
 * One page of the emoticon keyboard; its view is made by its [PageViewInstantiateListener].
 */
open class PageEntity<T : PageEntity<T>> {
    var rootView: View? = null
    var pageViewInstantiateListener: PageViewInstantiateListener<T>? = null

    @Suppress("UNCHECKED_CAST")
    fun instantiateItem(container: ViewGroup, position: Int): View? =
        pageViewInstantiateListener?.instantiateItem(container, position, this as T)
}
