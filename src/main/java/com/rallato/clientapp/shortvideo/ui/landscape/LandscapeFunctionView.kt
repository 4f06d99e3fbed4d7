/*
 * Builds a padded, rounded, translucent dark panel holding an icon above a determinate horizontal
 * progress bar for landscape playback. Both children are created once in init and exposed, so
 * callers set the image and the progress from 0 to 100. onMeasure sizes the panel to the bar's
 * width and the stacked heights. onLayout places the icon at the top padding and the bar 8dp below
 * the icon's bottom.
 */
package com.rallato.clientapp.shortvideo.ui.landscape

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.video.R

/**
 * @Description  横屏功能控件：图标和进度条
 */
class LandscapeFunctionView(context: Context) : CustomLayout(context) {
    val iconView: AppCompatImageView

    val progressBar: ProgressBar

    init {
        val padding = dpToPx(16)
        setPadding(padding, padding, padding, padding)
        background = solidRoundRect(Color.parseColor("#c8000000"), dpToPxFloat(6))

        iconView = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(this)
        }
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(150), dpToPx(4))
            // The bar is determinate, so progress is drawn with pb_change against max 100. The
            // indeterminate drawable only shows if indeterminate mode is switched on later.
            isIndeterminate = false
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.pb_change)
            indeterminateDrawable = ContextCompat.getDrawable(
                context,
                android.R.drawable.progress_indeterminate_horizontal
            )
            max = 100
            // ProgressBar's minHeight and maxHeight setters exist only from API 29, so older
            // versions keep the style's default bar height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                minHeight = dpToPx(20)
                maxHeight = dpToPx(20)
            }
            addView(this)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        iconView.layoutCenterHorizontal(paddingTop)
        progressBar.layoutCenterHorizontal(iconView.bottom + dpToPx(8))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Width comes from the bar alone. A 150dp bar plus 16dp padding on each side gives 182dp.
        val width = progressBar.measuredWidth + paddingStart + paddingEnd
        // Height adds the 8dp icon-to-bar gap used in onLayout and a further 4dp below the bar,
        // plus top and bottom padding.
        val height = iconView.measuredHeight + progressBar.measuredHeight + dpToPx(8) + dpToPx(4) + paddingTop + paddingBottom
        setMeasuredDimension(makeExactSpec(width), makeExactSpec(height))
    }
}
