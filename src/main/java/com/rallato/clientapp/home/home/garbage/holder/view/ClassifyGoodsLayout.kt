package com.rallato.clientapp.home.home.garbage.holder.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.home.home.garbage.bean.ClassifyGoods
import track.withCommonPadding

/**
 * 一个分类的商品行：分类名称和它的商品图片；图片选项和背景由 ClassifyAdapter 共享给每一行
 */
class ClassifyGoodsLayout(
    context: Context,
    private val imageOptions: RequestOptions?,
    private val placeholderOptions: RequestOptions?,
    private val imageBackground: GradientDrawable?
) : LinearLayout(context) {

    // 分类名称
    private val nameTv = AppCompatTextView(context).also(::addView)

    // 商品图片
    private val goodsRow = LinearLayout(context).also(::addView)

    init {
        orientation = VERTICAL
    }

    /**
     * Rebuilds the goods images; tapping one opens that goods' detail page.
     */
    fun setData(data: ClassifyGoods) {
        nameTv.text = data.goodsBusinessName ?: ""
        goodsRow.removeAllViews()
        data.goodsList?.forEach { goods ->
            AppCompatImageView(context).apply {
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = imageBackground
                setOnClickListener { goods.action(it.context) }
                Glide.with(this)
                    .load(goods.images.withCommonPadding(context))
                    .apply(imageOptions ?: RequestOptions())
                    .apply(placeholderOptions ?: RequestOptions())
                    .into(this)
            }.also(goodsRow::addView)
        }
    }
}
