/*
 * Binds a Version to an ItemView row. The version name goes in the left text, and the creation
 * date, formatted with the shared SimpleDateFormat and followed by 更新, goes in the right text.
 */
package com.rallato.clientapp.me.version.version.histroy

import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.version.bean.Version
import java.text.SimpleDateFormat

class ViewHolder(view: ItemView, private val simpleDateFormat: SimpleDateFormat) : RecyclerView.ViewHolder(view) {

    private val itemLayout = view

    fun getItemView() = itemLayout

    fun bind(data: Version) {
        itemLayout.versionTv.text = data.version
        // A null createDate leaves the date text empty.
        itemLayout.dateTime.text = data.createDate?.let { "${simpleDateFormat.format(it)}更新" } ?: ""
        itemLayout.invalidate()
    }

}
