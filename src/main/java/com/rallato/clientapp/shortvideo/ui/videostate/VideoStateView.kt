/*
 * Shows a full-area black error screen made of an illustration, a title, a description and a
 * refresh button, stacked and horizontally centered. Setting state swaps the image and both texts
 * for one of three failure kinds. onMeasure sizes an invisible Space to the whole stack. onLayout
 * centers that Space at 40% of the view's height and lays the children down from its top with the
 * same gaps, so the stack sits above the middle. The refresh action is left to the caller via
 * getRefreshButton.
 */
package com.rallato.clientapp.shortvideo.ui.videostate

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.video.R
import kotlin.math.max
import kotlin.math.roundToInt

class VideoStateView(context: Context) : CustomLayout(context) {
    private val stateImage: AppCompatImageView
    private val titleText: AppCompatTextView
    private val descriptionText: AppCompatTextView
    private val refreshButton: AppCompatTextView
    private val spacer: Space

    /**
     * The field starts at NETWORK_ERROR, but init assigns NO_FOUND, so the setter runs during
     * construction and fills the image and texts.
     */
    var state: VideoStateType = VideoStateType.NETWORK_ERROR
        set(value) {
            // Reassigning the current value returns early, so views reload only on a real change.
            // For the same reason init cannot use NETWORK_ERROR, the field's initial value, to
            // populate them.
            if (field == value) {
                return
            }
            when (value) {
                VideoStateType.NETWORK_ERROR -> {
                    stateImage.setImageResource(R.drawable.ic_video_state_network_error)
                    titleText.text = "网络连接失败"
                    descriptionText.text = "请检查网络连接或点击刷新按钮"
                }

                VideoStateType.FAIL -> {
                    stateImage.setImageResource(R.drawable.ic_video_state_fail)
                    titleText.text = "当前视频加载失败了..."
                    descriptionText.text = "你可以尝试刷新视频"
                }

                VideoStateType.NO_FOUND -> {
                    stateImage.setImageResource(R.drawable.ic_video_state_no_found)
                    titleText.text = "当前视频找不到了..."
                    descriptionText.text = "你可以尝试刷新视频"
                }
            }
            field = value
        }

    init {
        setBackgroundColor(Color.BLACK)
        // Swallow clicks so they don't reach the views underneath
        this.setOnClickListener {
        }

        stateImage = AppCompatImageView(context).apply {
            // Fixed 200dp square, independent of the picture's own size.
            layoutParams = ViewGroup.LayoutParams(dpToPx(200), dpToPx(200))
            addView(this)
        }
        titleText = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            includeFontPadding = false
            setTextSizePx(dpToPxFloat(32))
            setTextColor(Color.WHITE)
            addView(this)
        }
        descriptionText = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            includeFontPadding = false
            setTextSizePx(dpToPxFloat(28))
            setTextColor(ContextCompat.getColor(context, R.color.common_60_opacity_FFFFFF))
            addView(this)
        }
        refreshButton = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            includeFontPadding = false
            setPadding(dpToPx(70), dpToPx(13), dpToPx(70), dpToPx(13))
            setTextSizePx(dpToPxFloat(28))
            setTextColor(Color.WHITE)
            text = "立刻刷新"
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_video_state_refresh)?.apply {
                setBounds(0, 0, dpToPx(26), dpToPx(26))
            }
            compoundDrawablePadding = dpToPx(13)
            setCompoundDrawables(icon, null, null, null)
            background = solidRoundRect(
                color = ContextCompat.getColor(context, R.color.common_3A3B44),
                radius = dpToPxFloat(4)
            )
            addView(this)
        }
        spacer = Space(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(this)
        }

        // This has to follow creation of all children, because the setter writes to stateImage,
        // titleText and descriptionText.
        state = VideoStateType.NO_FOUND
    }

    /**
     * No click listener is set here; callers attach the refresh action to the returned view.
     */
    fun getRefreshButton(): AppCompatTextView {
        return refreshButton
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Centers the spacer on 40% of the height; with measuredHeight 1000 and a 500px spacer the
        // top is 400 - 250 = 150. spacer.measuredHeight / 2 is integer division done before the
        // double math.
        spacer.layoutCenterHorizontal((measuredHeight * 0.4 - spacer.measuredHeight / 2).roundToInt())
        stateImage.layoutCenterHorizontal(spacer.top)
        // Each child starts below the previous one's bottom plus the same gap added in onMeasure,
        // so the stack fills the spacer exactly.
        titleText.layoutCenterHorizontal(stateImage.bottom + imageGap)
        descriptionText.layoutCenterHorizontal(titleText.bottom + titleGap)
        refreshButton.layoutCenterHorizontal(descriptionText.bottom + buttonGap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(stateImage, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleText, widthMeasureSpec, heightMeasureSpec)
        measureChild(descriptionText, widthMeasureSpec, heightMeasureSpec)
        measureChild(refreshButton, widthMeasureSpec, heightMeasureSpec)
        val width = max(
            max(
                max(stateImage.measuredWidth, titleText.measuredWidth), descriptionText.measuredWidth
            ), refreshButton.measuredWidth
        )
        // This sum of all children and the three gaps becomes the spacer height that onLayout
        // centers.
        val height = stateImage.measuredHeight + imageGap + titleText.measuredHeight + titleGap +
                descriptionText.measuredHeight + buttonGap + refreshButton.measuredHeight
        spacer.measure(width.makeExactSpec(), height.makeExactSpec())
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * These are declared after init, so they are still 0 while init runs. They are read only in
     * onMeasure and onLayout, which come after construction.
     */
    private val imageGap = dpToPx(60)
    private val titleGap = dpToPx(12)
    private val buttonGap = dpToPx(33)

    enum class VideoStateType {
        NO_FOUND,
        FAIL,
        NETWORK_ERROR
    }
}
