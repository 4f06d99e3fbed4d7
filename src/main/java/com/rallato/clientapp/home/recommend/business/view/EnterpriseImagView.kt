/*
 * Shows an enterprise logo as a fixed-size square, with a rounded stroke border set as the
 * foreground so it is drawn over the image.
 */
package com.rallato.clientapp.home.recommend.business.view

import android.content.Context
import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.home.R

/**
 * 首页 - 商机推荐 - 企业logo布局样式
 */
class EnterpriseImagView(context: Context) : AppCompatImageView(context) {

    init {
        foreground = strokeRoundRect(
            strokeColor = Color.parseColor("#EFF2F6"),
            strokeWidth = resources.getDimenPixelOffset(R.dimen.common_2),
            radius = resources.getDimenSize(R.dimen.common_12)
        )

    }

    private val size = resources.getDimenPixelOffset(R.dimen.common_92)

    /**
     * Ignores both specs, so parents always get the same square size read from the dimension
     * resource.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(size, size)
    }
}
