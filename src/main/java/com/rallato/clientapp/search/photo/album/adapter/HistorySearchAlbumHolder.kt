/*
 * Binds one string source into a ThumbnailView through Glide, showing a light grey rounded
 * placeholder while it loads. The image is center-cropped and then given rounded corners of
 * common_8.
 */
package com.rallato.clientapp.search.photo.album.adapter

import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.photo.album.view.ThumbnailView

internal class HistorySearchAlbumHolder(view: ThumbnailView) : SimpleHolder<String, ThumbnailView>(view) {

    private val background = solidCornersRect(ContextCompat.getColor(context, R.color.common_f7f7f7))
    /**
     * Built once per holder and reused on every bind. CenterCrop runs before RoundedCorners, so
     * the corners are cut on the cropped bounds.
     */
    private val requestOptions = RequestOptions().placeholder(background)
        .transform(CenterCrop(), RoundedCorners(resources.getDimensionPixelOffset(R.dimen.common_8))
        )

    override fun onBind(data: String, payloads: List<Any>?) {
        Glide.with(view).load(data).apply(requestOptions).into(view)
    }
}
