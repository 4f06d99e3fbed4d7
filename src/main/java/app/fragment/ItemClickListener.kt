/*
 * A callback for a click on a view inside a list item, given its holder and position.
 */
package app.fragment

import android.view.View
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

interface ItemClickListener {
    fun onItemClick(holder: BaseViewHolder<*>, view: View, position: Int)
}
