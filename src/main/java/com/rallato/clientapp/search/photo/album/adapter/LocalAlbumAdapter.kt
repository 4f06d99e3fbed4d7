/*
 * Builds local album cells as ThumbnailViews at full width and zero height. Each tap passes the
 * bound bean's content Uri to clickListener, except taps that ClickGuard reports as fast repeats.
 */
package com.rallato.clientapp.search.photo.album.adapter

import android.net.Uri
import android.view.ViewGroup
import app.localalbum.LocalAlbumBean
import app.util4.ClickGuard
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.search.photo.album.view.ThumbnailView

internal class LocalAlbumAdapter(private val clickListener: (Uri) -> Unit) :
    SimpleAdapter<LocalAlbumBean, LocalAlbumHolder>() {

    override fun createHolder(parent: ViewGroup): LocalAlbumHolder {
        return LocalAlbumHolder(ThumbnailView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, 0)
        }).also { holder ->
            holder.itemView.setOnClickListener {
                // ignore repeated taps in quick succession
                if (ClickGuard.isFastClick()) return@setOnClickListener
                // The bean is read when the tap happens, so a recycled holder reports the item it
                // shows now.
                clickListener(holder.bean.uri)
            }
        }
    }
}
