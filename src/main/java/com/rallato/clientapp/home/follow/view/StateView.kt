/*
 * Covers its area with a white layer that shows an image, a message and an action button, stacked
 * and centered. showEmptyState and showErrorState swap the text, the image and the button's click
 * handler. onLayout places each child below the one before it with fixed gaps.
 */
package com.rallato.clientapp.home.follow.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 类描述：空数据，加载失败等状态
 **/
internal class StateView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {
    private val imageView: AppCompatImageView
    private val textView: AppCompatTextView
    private val actionButton: AppCompatTextView
    /**
     * Vertical spacing, in pixels from dpToPx: from the top to the image, from the image to the
     * text, and from the text to the button.
     */
    private val imageTopMargin: Int = dpToPx(120)
    private val imageTextGap: Int = dpToPx(32)
    private val buttonGap: Int = dpToPx(40)

    init {
        imageView = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(320), dpToPx(320))
            setImageResource(R.drawable.bg_empty)
        }.also {
            addView(it)
        }

        textView = AppCompatTextView(context).apply {
            text = "暂无相关动态"
            setTextSizePx(dpToPxFloat(28))
            setTextColor(Color.parseColor("#A8B0BC"))
        }.also {
            addView(it)
        }

        actionButton = AppCompatTextView(context).apply {
            text = "重试"
            setTextSizePx(dpToPxFloat(28))
            background = solidRoundRect(Color.parseColor("#3981F4"), dpToPxFloat(8))
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(dpToPx(240), dpToPx(72))
            // Added from inside apply, unlike the other two children, but the order is the same:
            // image, text, then button.
            addView(this)
        }

        setBackgroundColor(Color.WHITE)
        // 拦截点击，避免点击穿透到下层视图
        setOnClickListener {

        }
    }

    /**
     * Each top is the previous child's bottom plus a gap, so the image must be placed first, then
     * the text, then the button.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        imageView.layoutCenterHorizontal(imageTopMargin)
        textView.layoutCenterHorizontal(imageView.bottom + imageTextGap)
        actionButton.layoutCenterHorizontal(textView.bottom + buttonGap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 测量子布局
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Both show methods set every child visible and replace the button listener, so calling one
     * after the other fully switches the state.
     */
    fun showEmptyState(clickListener: OnClickListener) {
        actionButton.text = "添加关注"
        actionButton.visibility = View.VISIBLE
        actionButton.setOnClickListener(clickListener)
        textView.visibility = View.VISIBLE
        textView.text = "暂无相关动态"
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(R.drawable.bg_empty)
    }

    /**
     * Same steps as showEmptyState, with error text, error image and a retry label.
     */
    fun showErrorState(clickListener: OnClickListener) {
        actionButton.text = "重试"
        actionButton.visibility = View.VISIBLE
        actionButton.setOnClickListener(clickListener)
        textView.visibility = View.VISIBLE
        textView.text = "加载失败，请点击重试"
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(R.drawable.bg_load_error)
    }
}
