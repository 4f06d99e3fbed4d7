/*
 * Loads one banner ad image into a plain image view for the ad carousel, through Glide, with one
 * option set that is built when the holder is created and reused on every load.
 */
package com.rallato.clientapp.home.home.feed.holder

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import track.withCommonPadding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.feed.bean.Adv

class AdvFeedBannerHolder(view: AppCompatImageView) : RecyclerView.ViewHolder(view) {

    private val imageView = view

    // 获取圆角的px值
    private val cornerRadius = view.context.resources.getDimenPixelOffset(R.dimen.common_16)


    //占位使用的背景、失败时使用的背景、回退时使用的背景(null时使用占位背景)
    private val placeholder = solidRoundRect(Color.parseColor("#f3f5f8"), cornerRadius.toFloat())


    /**
     * The same grey rounded shape stands in while loading, on error and for a null model; the
     * loaded image itself is only center-cropped, not rounded.
     */
    private val requestOptions = RequestOptions()
        .placeholder(placeholder)
        .error(placeholder)
        .fallback(placeholder)
        .transform(CenterCrop())
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)


    /**
     * Adds the common padding to picImg before loading, and replaces any earlier request on this
     * view.
     */
    fun loadPicture(data: Adv) {
        Glide.with(imageView)
            .load(data.picImg.withCommonPadding(imageView.context))
            .apply(requestOptions)
            .into(imageView)
    }

}
