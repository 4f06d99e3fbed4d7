/*
 * A copy-on-write list of Gson JsonElement values that reports its new size to one optional
 * listener after each add(element). The other overrides only delegate, so removals do not notify.
 * The slot holds at most one listener: each setSizeChangeListener call replaces it, and
 * removeChangeListener clears it.
 */
package app.sizelist

import com.google.gson.JsonElement
import java.util.concurrent.CopyOnWriteArrayList

class JsonElementList : CopyOnWriteArrayList<JsonElement>() {
    private var changeListener: SizeChangeListener? = null

    override fun contains(element: JsonElement) = super.contains(element)

    override val size: Int
        get() =  super.size

    override fun indexOf(element: JsonElement) = super.indexOf(element)

    override fun lastIndexOf(element: JsonElement) = super.lastIndexOf(element)

    override fun removeAt(index: Int) = super.removeAt(index)

    override fun remove(element: JsonElement) = super.remove(element)

    override fun add(element: JsonElement): Boolean {
        return super.add(element).also {
            // CopyOnWriteArrayList.add always returns true, so every call reports the size after
            // the insert.
            if (it) {
                changeListener?.onSizeChanged(size)
            }
        }
    }

    fun setSizeChangeListener(changeListener: SizeChangeListener) {
        this.changeListener = changeListener
    }

    fun removeChangeListener() {
        changeListener = null
    }

    interface SizeChangeListener {
        fun onSizeChanged(size: Int)
    }
}
