/*
 * Callback for a tapped tab, giving the clicked view and its position.
 */
package ui.tabs

import android.view.View

fun interface OnItemClickListener {
    fun onItemClick(view: View, index: Int)
}
