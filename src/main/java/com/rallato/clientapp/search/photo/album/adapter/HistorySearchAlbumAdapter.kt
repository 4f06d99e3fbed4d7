package com.rallato.clientapp.search.photo.album.adapter

import android.view.ViewGroup
import app.util4.ClickGuard
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.search.photo.album.view.ThumbnailView

/**
 * Thumbnail grid of past search images. A tap passes the bound string to clickListener.
 */
internal class HistorySearchAlbumAdapter(private val clickListener: (String) -> Unit) :
    SimpleAdapter<String, HistorySearchAlbumHolder>() {

    override fun createHolder(parent: ViewGroup): HistorySearchAlbumHolder {
        return HistorySearchAlbumHolder(ThumbnailView(parent.context).apply {
            // Width -1 is MATCH_PARENT. Height starts at 0 and is left to ThumbnailView's own
            // measuring.
            layoutParams = ViewGroup.LayoutParams(-1, 0)
        }).also { holder ->
            holder.itemView.setOnClickListener {
                // ignore repeated taps in quick succession
                if (ClickGuard.isFastClick()) return@setOnClickListener
                // holder.bean is read at tap time, so it is the item bound now, not the one at
                // creation.
                clickListener(holder.bean)
            }
        }
    }
}
