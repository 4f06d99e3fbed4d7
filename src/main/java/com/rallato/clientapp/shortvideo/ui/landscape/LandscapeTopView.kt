/*
 * Draws the landscape header row: a back image on the left and a one-line, shadowed white title
 * beside it. Both views are exposed so callers can attach the back action and set the text.
 * onMeasure caps the title at two thirds of the available width before measuring it, and fixes the
 * header height to the back button's height. onLayout pins the button at the start and lines the
 * title up near the button's top padding.
 */
package com.rallato.clientapp.shortvideo.ui.landscape

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.rallato.clientapp.video.R

/**
 * @Description 横屏topview：包含返回按钮和title
 */
class LandscapeTopView(context: Context) : CustomLayout(context) {
    @SuppressLint("SourceLockedOrientationActivity")
    val backButton: AppCompatImageView

    val titleView: AppCompatTextView

    init {
        backButton = AppCompatImageView(context).apply {
            // The touch area is a fixed 104x148dp. Padding of 32/50/24/50 leaves a 48x48dp square
            // for the icon.
            layoutParams = ViewGroup.LayoutParams(dpToPx(104), dpToPx(148))
            setImageResource(R.drawable.ic_short_video_back)
            setPadding(dpToPx(32), dpToPx(50), dpToPx(24), dpToPx(50))
            addView(this)
        }
        titleView = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            includeFontPadding = false
            setTextColor(Color.WHITE)
            setTextSizeDp(dpToPxFloat(34))
            setShadowLayer(dpToPxFloat(4), 0f, dpToPxFloat(2), ContextCompat.getColor(context, R.color.common_80000))
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            addView(this)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backButton.layoutWithDirection(0, 0)
        // The title starts at the button's right edge, 5dp below the button's 50dp top padding, so
        // 55dp down.
        titleView.layoutWithDirection(backButton.right, backButton.paddingTop + dpToPx(5))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(backButton, widthMeasureSpec, heightMeasureSpec)
        // maxWidth must be set before measuring so the end ellipsis applies. For example, 900px
        // available gives a 600px cap.
        titleView.maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) * 2 / 3
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        // Height follows the back button, so a tall title never changes the row height.
        setMeasuredDimension(widthMeasureSpec, makeExactSpec(backButton.measuredHeight))
    }
}
