/*
 * Shows a full-size state panel: either a centred loading spinner, or an image with up to two
 * lines of description stacked beneath it. The progress bar's visibility picks the mode. When it
 * is VISIBLE, onMeasure measures only the spinner, and onLayout centres it and returns. Otherwise
 * the image and the two texts are placed top to bottom, each centred horizontally. showProgress
 * and hideProgress switch the flag, and the next measure and layout pass follows it.
 */
package com.rallato.clientapp.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 描述：通用状态视图
 */
class CommonStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /** loading视图 */
    private val progressBar: ProgressBar
    /** 图片顶部距离 */
    private val imageTopMargin = dpToPx(360)
    /** image */
    val stateIv: AppCompatImageView
    /** 默认顶部距离图片底部 */
    private val stateDescTopMargin = dpToPx(32)
    /** descText */
    val stateDesc: AppCompatTextView
    /** 默认顶部距离第一个TextView底部 */
    private val stateDesc2TopMargin = dpToPx(12)
    /** descText */
    val stateDesc2: AppCompatTextView

    init {
        // Loading
        progressBar = ProgressBar(context).apply {
            // Like every size here, 68 is a design-point value that dpToPx converts to pixels and
            // rounds.
            layoutParams = LayoutParams(dpToPx(68), dpToPx(68))
            indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.progress_circle_shape)
            // Inside apply, addView is this layout's method, because the child is not a ViewGroup,
            // and `this` is the child. Children are therefore added in the order they are created.
            addView(this)
        }
        // Image
        stateIv = AppCompatImageView(context).apply {
            layoutParams = LayoutParams(dpToPx(320), dpToPx(320))
            setImageResource(R.mipmap.commonui_empty_content)
            addView(this)
        }
        // Desc
        stateDesc = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setTextColor(Color.parseColor("#A8B0BC"))
            setTextSizePx(this, dpToPxFloat(28))
            text = "暂无相关数据"
            addView(this)
        }
        // Desc2
        stateDesc2 = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setTextColor(Color.parseColor("#A8B0BC"))
            setTextSizePx(this, dpToPxFloat(28))
            text = ""
            addView(this)
        }
        // Because it is clickable, the panel consumes touches instead of passing them to views
        // behind it.
        isClickable = true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The spinner mode skips laying out the image and texts entirely.
        if(progressBar.visibility == View.VISIBLE) {
            progressBar.layoutCenter()
            return
        }
        // These three lines must run in this order, because each text's top reads the bottom edge
        // set by the line just before it. For example, the image top is 360 converted; the first
        // text's top is the image bottom plus 32 converted.
        stateIv.layoutCenterHorizontal(imageTopMargin)
        stateDesc.layoutCenterHorizontal(stateIv.bottom + stateDescTopMargin)
        stateDesc2.layoutCenterHorizontal(stateDesc.bottom + stateDesc2TopMargin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super sets this panel's own size from the specs, and the centring code later reads that
        // size back as measuredWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(progressBar.visibility == View.VISIBLE){
            // The spinner's fixed 68×68 params give it an exact size whatever the parent specs
            // are.
            measureChild(progressBar, widthMeasureSpec, heightMeasureSpec)
            return
        }
        measureChild(stateIv, widthMeasureSpec, heightMeasureSpec)
        measureChild(stateDesc, widthMeasureSpec, heightMeasureSpec)
        measureChild(stateDesc2, widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 隐藏加载进度条
     */
    fun hideProgress() {
        // With the spinner GONE, the next pass measures and stacks the image and texts instead.
        progressBar.visibility = GONE
    }

    /**
     * 显示加载进度条
     */
    fun showProgress() {
        progressBar.visibility = VISIBLE
    }
}
