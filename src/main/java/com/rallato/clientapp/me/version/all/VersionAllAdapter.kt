/*
 * Holds the versions appended page by page and binds each one to a holder whose item layout is
 * built in code. The single date format instance is shared by every holder.
 */
package com.rallato.clientapp.me.version.all

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.version.bean.Version
import java.text.SimpleDateFormat

class VersionAllAdapter : RecyclerView.Adapter<VersionAllHolder>() {

    private var items = ArrayList<Version>()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    fun addItems(value: List<Version>) {
        val positionStart = items.size
        items.addAll(value)
        // Only the appended range is announced. For example, 20 existing rows plus 20 new ones
        // inserts positions 20 to 39, so rows already shown are not rebound.
        notifyItemRangeInserted(positionStart, value.size)
    }

    override fun onBindViewHolder(holder: VersionAllHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VersionAllHolder {
        val context = parent.context
        return VersionAllHolder(VersionAllItemLayout(context), dateFormat)
    }
}
