/*
 * Builds the landscape player's bottom control bar in code. The left side holds a play/pause icon
 * and a progress "/" duration readout. The share, collect, optional question and quality buttons
 * are chained leftwards from the share button. Each child is created once in init with fixed
 * sizes, measured together in onMeasure, and placed by hand in onLayout relative to the play/pause
 * view. The question button's visibility, driven by showQuestionButton, decides what the quality
 * button sits next to.
 */
package com.rallato.clientapp.shortvideo.ui.landscape

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.shortvideo.ui.portrait.AnimItemView
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.video.R

class LandscapeBottomView(context: Context) : CustomLayout(context) {

    // 暂停恢复 左下
    val playPauseBottomView: AppCompatImageView
        get() = _playPauseBottomView
    private val _playPauseBottomView: AppCompatImageView

    // 进度时间 左下
    @get:SuppressLint("SetTextI18n")
    val progressTimeTextView: AppCompatTextView
        get() = _progressTimeTextView
    private val _progressTimeTextView: AppCompatTextView

    // 时间间隔斜线
    val timeIntervalView: AppCompatTextView
        get() = _timeIntervalView
    private val _timeIntervalView: AppCompatTextView

    // 视频时长 左下
    @get:SuppressLint("SetTextI18n")
    val durationTextView: AppCompatTextView
        get() = _durationTextView
    private val _durationTextView: AppCompatTextView

    // 清晰度 右下
    val densityButton: AppCompatTextView
        get() = _densityButton
    private val _densityButton: AppCompatTextView

    // 提问
    val questionButton: AppCompatTextView
        get() = _questionButton
    private val _questionButton: AppCompatTextView

    // 收藏 右下
    val collectButton: AnimItemView
        get() = _collectButton
    private val _collectButton: AnimItemView

    // 微信分享 右下
    val weChatShareButton: AppCompatImageView
        get() = _weChatShareButton
    private val _weChatShareButton: AppCompatImageView
    /**
     * Starts true, matching the question button being visible when it is created.
     */
    private var _showQuestionButton = true


    var showQuestionButton: Boolean
        get() = _showQuestionButton
        set(value) {
            _showQuestionButton = value
            // GONE rather than INVISIBLE, so onLayout skips the question button and moves the
            // quality button up against the collect button.
            _questionButton.visibility = if (_showQuestionButton) View.VISIBLE else View.GONE
        }

    init {
        _playPauseBottomView = AppCompatImageView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(90.dp(), 114.dp())
            // The view is 114.dp() high with 54.dp() of bottom padding, which leaves a 60.dp()
            // band at the top for the icon. onLayout centers the time texts in that same band.
            it.setPadding(15.dp(), 0.dp(), 15.dp(), 54.dp())
            it.setImageResource(R.drawable.ic_landscape_bottom_pause)
            addView(it)
        }

        _progressTimeTextView = AppCompatTextView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.includeFontPadding = false
            it.setTextColor(Color.WHITE)
            it.setTextSizePx(30.dpF())
            it.setShadowLayer(4.dpF(), 0f, 2.dpF(), ContextCompat.getColor(context, R.color.common_80000))
            it.text = "00:20"
            addView(it)
        }

        _timeIntervalView = AppCompatTextView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.includeFontPadding = false
            it.setTextColor(Color.WHITE)
            it.setTextSizePx(30.dpF())
            it.setShadowLayer(4.dpF(), 0f, 2.dpF(), ContextCompat.getColor(context, R.color.common_80000))
            it.text = "/"
            addView(it)
        }

        _durationTextView = AppCompatTextView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.includeFontPadding = false
            it.setTextColor(Color.WHITE)
            it.setTextSizePx(30.dpF())
            it.setShadowLayer(4.dpF(), 0f, 2.dpF(), ContextCompat.getColor(context, R.color.common_80000))
            it.text = "/ 02:20"
            addView(it)
        }

        _densityButton = AppCompatTextView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.includeFontPadding = false
            it.setTextColor(Color.WHITE)
            it.setTextSizePx(30.dpF())
            it.setPadding(30.dp(), 0, 30.dp(), 0)
            it.setShadowLayer(4.dpF(), 0f, 2.dpF(), ContextCompat.getColor(context, R.color.common_80000))
            it.text = "标清"
            addView(it)
        }

        // 提问按钮
        _questionButton = AppCompatTextView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.includeFontPadding = false
            it.gravity = Gravity.CENTER
            it.setTextColor(Color.WHITE)
            it.setPadding(30.dp(), 0, 30.dp(), 0)
            it.setTextSizePx(24.dpF())
            it.text = "提问"
            // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, uses the bounds already on the drawable. A null drawable simply leaves no
            // icon.
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_portrait_question)
            drawable?.setBounds(0, 0, 50.dp(), 50.dp())
            it.compoundDrawablePadding = 11.dp()
            it.setCompoundDrawables(drawable, null, null, null)
            addView(it)
        }

        _collectButton = AnimItemView(context).also {
            // The view is 109.dp() high with 59.dp() of bottom padding, which leaves 50.dp() at
            // the top for the icon. questionButton's offset in onLayout works from this figure.
            it.layoutParams = ViewGroup.LayoutParams(110.dp(), 109.dp())
            it.setPadding(30.dp(), 0, 30.dp(), 59.dp())
            addView(it)
        }

        _weChatShareButton = AppCompatImageView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(110.dp(), 109.dp())
            it.setPadding(30.dp(), 0, 30.dp(), 59.dp())
            it.setImageResource(R.drawable.ic_portrait_wechat)
            addView(it)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The play/pause view is placed at x=80dp, y=0 and is 90dp wide, so its right edge is at
        // 170dp. The time texts then start at 215dp (progress), 311dp ("/") and 342dp (duration),
        // all sharing the "/" view's top. That top is (60dp − its height)/2, so a 20dp-high text
        // sits at 20dp.
        playPauseBottomView.layoutAt(80.dp(), 0)
        timeIntervalView.layoutAt(
            playPauseBottomView.right + 141.dp(),
            playPauseBottomView.top + (60.dp() - timeIntervalView.measuredHeight) / 2
        )
        progressTimeTextView.layoutAt(playPauseBottomView.right + 45.dp(), timeIntervalView.top)
        durationTextView.layoutAt(playPauseBottomView.right + 172.dp(), timeIntervalView.top)

        // 右下
        weChatShareButton.layoutAt(72.dp(), playPauseBottomView.top + 5.dp(), true)
        collectButton.layoutAt(weChatShareButton.left - collectButton.measuredWidth, weChatShareButton.top)
        if (questionButton.visibility == View.VISIBLE) {
            // This equals (question height − 50dp)/2, because the share view is 109dp with 59dp of
            // bottom padding. A 50dp-high question button gets 0 and shares the share view's top,
            // while a 60dp one sits 5dp lower.
            val topDelta = (questionButton.measuredHeight - weChatShareButton.measuredHeight + weChatShareButton.paddingBottom) / 2
            questionButton.layoutAt(collectButton.left - questionButton.measuredWidth, weChatShareButton.top + topDelta)
            if (densityButton.visibility == View.VISIBLE) {
                densityButton.layoutAt(questionButton.left - densityButton.measuredWidth, weChatShareButton.top + 6.dp())
            }
        } else {
            // With the question button gone, the quality button takes its place directly left of
            // the collect button.
            if (densityButton.visibility == View.VISIBLE) {
                densityButton.layoutAt(collectButton.left - densityButton.measuredWidth, weChatShareButton.top + 6.dp())
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The bar's height comes from the play/pause view, whose layout params fix it at 114.dp().
        // The other children have to fit within that height.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, makeExactSpec(playPauseBottomView.measuredHeight))
    }

    fun updateCollectState(collect: Boolean, showAnim: Boolean) {
        // Collected with animation restarts the collect animation, and collected without animation
        // shows the ic_anim_collect_22 image. Not collected shows ic_anim_collect_1 whatever
        // showAnim is.
        if (collect && showAnim) {
            collectButton.restartAnimation()
        } else if (collect) {
            collectButton.setImage(R.drawable.ic_anim_collect_22)
        } else {
            collectButton.setImage(R.drawable.ic_anim_collect_1)
        }
    }
}
