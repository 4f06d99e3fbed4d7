/*
 * Binds a LocalAlbumBean into a ThumbnailView by loading its file path, not its Uri, through
 * Glide. The image is center-cropped, with no rounded corners, over a #F7F7F7 rounded placeholder.
 */
package com.rallato.clientapp.search.photo.album.adapter

import android.graphics.Color
import app.localalbum.LocalAlbumBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.search.photo.album.view.ThumbnailView

internal class LocalAlbumHolder(view: ThumbnailView) : SimpleHolder<LocalAlbumBean, ThumbnailView>(view) {

    private val background = solidCornersRect(Color.parseColor("#F7F7F7"))
    /**
     * The options are built once per holder and reused on every bind.
     */
    private val requestOptions = RequestOptions().placeholder(background)
        .transform(CenterCrop())

    override fun onBind(data: LocalAlbumBean, payloads: List<Any>?) {
        Glide.with(view)
            .load(data.path)
            .apply(requestOptions)
            .into(view)
    }
}
