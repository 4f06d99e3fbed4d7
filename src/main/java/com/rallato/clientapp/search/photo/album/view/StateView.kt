/*
 * Full-size overlay that shows either a centred spinner or an empty-content illustration with two
 * lines of grey text underneath. hideProgress and showProgress only flip the spinner's visibility,
 * and onMeasure uses that visibility to decide which group to measure. onLayout centres the
 * spinner and stacks the image and both texts horizontally centred from a fixed top offset. A
 * white background and clickability let it hide and block the content beneath it.
 */
package com.rallato.clientapp.search.photo.album.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSize

class StateView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    val progressBar: ProgressBar

    private val stateIvMarginTop: Int

    val stateIv: AppCompatImageView


    private val stateDescMarginTop: Int

    val stateDesc: AppCompatTextView


    private val stateDesc2MarginTop: Int

    val stateDesc2: AppCompatTextView


    /**
     * Every child is positioned on each pass, but only the group measured for the current mode has
     * a fresh size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutCenter(progressBar)
        layoutCenterHorizontal(stateIv, stateIvMarginTop)
        layoutCenterHorizontal(stateDesc, stateIv.bottom + stateDescMarginTop)
        layoutCenterHorizontal(stateDesc2, stateDesc.bottom + stateDesc2MarginTop)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // While the spinner is visible only it is measured; the image and both texts are measured
        // only after it is gone.
        if (progressBar.visibility == View.VISIBLE) {
            measureChild(progressBar, widthMeasureSpec, heightMeasureSpec)
        } else {
            measureChild(stateIv, widthMeasureSpec, heightMeasureSpec)
            measureChild(stateDesc, widthMeasureSpec, heightMeasureSpec)
            measureChild(stateDesc2, widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Changing visibility to or from GONE makes the view request layout, so onMeasure runs again
     * and takes the other branch.
     */
    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    init {
        progressBar = ProgressBar(context).apply {
            layoutParams = ViewGroup.LayoutParams(68.dpToPx(), 68.dpToPx())
            indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.progress_circle_shape)
            addView(this)
        }

        // Offset from this view's own top edge, which its parent places below the divider.
        stateIvMarginTop = 360.dpToPx()
        stateIv = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(320.dpToPx(), 320.dpToPx())
            setImageResource(R.mipmap.commonui_empty_content)
            addView(this)
        }

        stateDescMarginTop = 32.dpToPx()
        stateDesc = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(Color.parseColor("#A8B0BC"))
            setTextSize(28.dpToPxFloat())
            text = "暂无相关数据"
            addView(this)
        }

        stateDesc2MarginTop = 12.dpToPx()
        stateDesc2 = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(Color.parseColor("#A8B0BC"))
            setTextSize(28.dpToPxFloat())
            text = "您可以拍照或相册选图试试~"
            addView(this)
        }

        setBackgroundColor(Color.WHITE)
        // Clickable so touches on the overlay are not passed through to the list under it.
        isClickable = true
    }
}
