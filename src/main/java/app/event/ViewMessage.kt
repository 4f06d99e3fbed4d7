package app.event

import android.view.View

/**
 * A list item's request to show something (its menu) at a view: the data, the view it belongs
 * to, whether the item is the user's own message (the menu aligns right) and whether the menu shows
 * (false closes it).
 */
class ViewMessage<T>(
    val data: T,
    val view: View,
    val isSelf: Boolean? = null,
    val show: Boolean = true,
) {
    fun getAlignRight(): Boolean? = isSelf
}
