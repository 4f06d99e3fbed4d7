package com.rallato.clientapp.widget.richtextview.utils

import android.widget.GridView
import com.rallato.clientapp.widget.richtextview.adpater.EmoticonsAdapter
import com.rallato.clientapp.widget.richtextview.data.EmoticonPageEntity
import com.rallato.clientapp.widget.richtextview.interfaces.EmoticonClickListener
import com.rallato.clientapp.widget.richtextview.interfaces.PageViewInstantiateListener
import com.rallato.clientapp.widget.richtextview.widget.EmoticonsEditText

/**
 * Helpers of the emoticon keyboard: the text box's setup and the grid maker of a page.
 */
object SimpleCommonUtils {

    /** The chat's text box keeps its text on one logical line per paragraph and starts empty. */
    @JvmStatic
    fun initEmoticonsEditText(et: EmoticonsEditText) {
        et.isSingleLine = false
        et.maxLines = 4
    }

    /**
     * A page maker that shows the page's emoticons in a grid with an adapter of class [adapterClass]
     * (constructor: context, page, click listener).
     */
    @JvmStatic
    fun <T> getEmoticonPageViewInstantiateItem(
        adapterClass: Class<out EmoticonsAdapter<*>>,
        listener: EmoticonClickListener?
    ): PageViewInstantiateListener<EmoticonPageEntity<T>> = PageViewInstantiateListener { container, _, pageEntity ->
        pageEntity.rootView ?: GridView(container.context).also { grid ->
            grid.numColumns = pageEntity.row
            val ctor = adapterClass.getConstructor(
                android.content.Context::class.java, EmoticonPageEntity::class.java, EmoticonClickListener::class.java
            )
            grid.adapter = ctor.newInstance(container.context, pageEntity, listener)
            pageEntity.rootView = grid
        }
    }
}
