package com.rallato.clientapp.search.photo.result.rv

import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import clip.ClipItem

/**
 * Loads a clip's image into a bare image view with corners rounded by radius.
 */
class PhotoClipHolder(view: AppCompatImageView, radius: Int) :
    SimpleHolder<ClipItem, AppCompatImageView>(view) {

    /**
     * Built once per holder so every bind reuses the same transformation; CenterCrop runs before the
     * rounded corners.
     */
    private val requestOptions =
        RequestOptions().transform(CenterCrop(), RoundedCorners(radius)) as RequestOptions

    override fun onBind(data: ClipItem, payloads: List<Any>?) {
        Glide.with(view).load(data.path).apply(requestOptions).into(view)
    }
}
