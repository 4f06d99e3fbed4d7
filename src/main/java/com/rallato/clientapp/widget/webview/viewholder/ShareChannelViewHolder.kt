/*
 * Shows one share channel in a list: update draws an icon and a title from a ShareChannelItem and
 * ignores any other data type. onClick reports the item's position, read from itemView's tag, to
 * the click listener.
 */
package com.rallato.clientapp.widget.webview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.library.holder.BaseViewHolder
import app.util4.ConvertUtils
import app.util4.ImageLoader
import app.util4.StringUtils

class ShareChannelViewHolder(view: View) : BaseViewHolder(view) {

    private val imageView: ImageView = itemView.findViewById(R.id.share_image)
    private val titleView: TextView = itemView.findViewById(R.id.share_title)

    override fun <T> update(data: T) {
        (data as? ShareChannelItem)?.apply {
            // A remote icon wins; the local resource id is used only when itemIcon is null.
            itemIcon?.let {
                ImageLoader.loadImage(itemView.context, it, imageView)
            } ?:run {
                localIconResId?.toInt()?.let {
                    ImageLoader.loadResourceAllCache(itemView.context, it, imageView)
                }
            }
            titleView.text = StringUtils.firstNotEmpty(itemTitle, localTitle?:"")
        }
    }

    override fun onClick(v: View) {
        // The position comes from itemView.tag as text; a null tag becomes the string "null"
        // before conversion.
        clickListener?.onItemClick(v, ConvertUtils.toInt(itemView.tag.toString()))
    }
}
