/*
 * Lays out a fixed row of three rounded image tiles and loads a URL into each. The tiles are
 * created and added as children while the fields initialize. onMeasure forces each tile to
 * itemWidth by itemHeight, onLayout places them left to right in the order they were added, and
 * setImages feeds them through Glide.
 */
package com.rallato.clientapp.home.home.top.square2

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R

class GoodView @JvmOverloads constructor(
    context: Context
) : CustomLayout(context) {
    /**
     * Declared before the image fields because createImageView reads these sizes while those
     * fields initialize; moved below them, the layout params would get 0.
     */
    private val itemWidth = dpToPx(196)
    private val itemHeight = dpToPx(148)

    private val firstImage =
        createImageView()
    private val secondImage =
        createImageView()
    private val thirdImage =
        createImageView()

    private val imageOptions =
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(
            CenterCrop(), RoundedCorners(
                resources.getDimenPixelOffset(R.dimen.common_10)
            )
        )

    /**
     * 两边的空白
     */
    private val spacing = dpToPx(2)

    private val startOffset = dpToPx(23)

    private fun createImageView(): AppCompatImageView {
        val imageView = AppCompatImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        addView(imageView)
        return imageView
    }

    private fun loadImage(iconUrl: String, imageView: ImageView) {
        // The query asks the image server for a copy resized to the tile's pixel size, at quality
        // 75 and in WebP format.
        val nIconUrl = "$iconUrl?x-oss-process=image/resize,w_$itemWidth,h_$itemHeight/quality,q_75/format,webp"
        Glide
            .with(imageView)
            .load(nIconUrl)
            .apply(imageOptions)
            .into(imageView)
    }

    /**
     * In dp with left-to-right layout, contentSpacing is 23 + 4 = 27, and tiles start at x = 2,
     * 225 and 448, each 196 wide. The row ends at 644, so the 2dp end margin gives the 646dp width
     * from onMeasure, and 148 + 2 × 2 gives the 152dp height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val contentSpacing = startOffset + 2 * spacing
        var x = spacing
        val y = spacing
        for (child in children) {
            child.layoutWithDirection(x, y)
            x = child.right + contentSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = makeExactSpec(itemWidth)
        val h = makeExactSpec(itemHeight)
        measureChild(firstImage, w, h)
        measureChild(secondImage, w, h)
        measureChild(thirdImage, w, h)
        setMeasuredDimension(dpToPx(646), dpToPx(152))
    }

    /**
     * A null URL becomes an empty string, so every slot still gets a Glide request.
     */
    fun setImages(firstUrl: String?, secondUrl: String?, thirdUrl: String?) {
        loadImage(firstUrl ?: "", firstImage)
        loadImage(secondUrl ?: "", secondImage)
        loadImage(thirdUrl ?: "", thirdImage)
    }
}
