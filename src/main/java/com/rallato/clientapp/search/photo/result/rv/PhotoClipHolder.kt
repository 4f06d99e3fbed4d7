package com.rallato.clientapp.search.photo.result.rv

import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.j
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import clip.ClipItem

/**
 * Loads a clip's image into a bare image view with corners rounded by radius.
 */
class PhotoClipHolder(view: AppCompatImageView, radius: Int) :
    SimpleHolder<ClipItem, AppCompatImageView>(view) {

    /**
     * Built once per holder so every bind reuses the same transformation; j() runs before the
     * rounded corners.
     */
    private val requestOptions =
        RequestOptions().transform(j(), RoundedCorners(radius)) as RequestOptions

    override fun bind(data: ClipItem, payloads: List<Any>) {
        Glide.with(view).load(data.path).apply(requestOptions).into(view)
    }
}
