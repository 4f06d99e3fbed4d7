/*
 * Builds a voice-input dialog from children created in code: a dimming mask, a white rounded panel
 * that rises from the bottom, a close icon, a bottom button, and two text sets. One set is for
 * listening and includes the sound waves; the other is for a failed recognition. voiceState
 * decides which set is visible, measured and laid out, and switches the button between its stop
 * and talk styles. setContentAlpha drives the entrance by fading the mask and storing a ratio that
 * onLayout uses to raise the panel. Content children are measured against the panel's size and
 * placed relative to the panel's top and bottom edges.
 */
package com.rallato.clientapp.voice.search.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.voice.R
import kotlin.properties.Delegates

/**
 * 语音对话框布局
 *
 */
class VoiceDialogLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {
    /**
     * 语音状态
     */
    enum class VoiceState {
        /** 初始化 */
        INIT,

        /** 错误 */
        ERROR
    }

    /** 语音状态属性 */
    var voiceState: VoiceState by Delegates.observable(VoiceState.INIT) { _, old, new ->
        if (old != new) {
            // With only two states, any change flips isInitState, so every change restyles the
            // button.
            if (old.isInitState != new.isInitState) {
                setBtnStyle(new.isInitState)
            }
            updateViewVisibility()
            // onMeasure and onLayout branch on voiceState to handle only the current set, so they
            // must run again.
            requestLayout()
        }
    }

    private val maskView: View
    /**
     * Added to the panel's height in onLayout as part of the height that contentAlpha reveals.
     */
    private val topMargin = 47.dpToPx()
    private val panelView: View
    val closeIv: AppCompatImageView

    /** 标题上边距 */
    private val titleTopGap = 100.dpToPx()
    val titleTv: AppCompatTextView
    /** 标题下边距 */
    private val titleBottomGap = 20.dpToPx()
    private val descTv: AppCompatTextView
    private val errorTitleTv: AppCompatTextView
    /** 错误标题下边距 */
    private val errorTitleBottomGap = 20.dpToPx()
    private val errorHintTv: AppCompatTextView
    /** 错误提示下边距 */
    private val errorHintBottomGap = 2.dpToPx()
    private val errorDescTv: AppCompatTextView
    /** 声音波形与底部按钮的间距 */
    private val soundWavesTopGap = 122.dpToPx()
    val soundWavesView: SoundWavesView
    /** 底部按钮下边距 */
    private val bottomBtnGap = 96.dpToPx()
    val bottomBtn: AppCompatTextView

    init {
        maskView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            background = solidCornersRect(Color.parseColor("#80000000"))
            addView(this)
        }
        panelView = View(context).apply {
            // Full width minus 32dp on each side, with a fixed height of 677dp.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 677.dpToPx()).apply {
                leftMargin = 32.dpToPx()
                rightMargin = leftMargin
            }
            // Being clickable, the panel consumes touches on itself, so they don't reach views
            // behind it.
            isClickable = true
            background = solidRoundRect(Color.WHITE, 32.dpToPxFloat())
            addView(this)
        }
        closeIv = AppCompatImageView(context).apply {
            val iconSize = 28.dpToPx()
            val padding = 36.dpToPx()
            val vPadding = 44.dpToPx()
            setPadding(padding, vPadding, padding, vPadding)
            // A 28dp icon plus padding gives 100dp by 116dp, a touch area much larger than the
            // icon.
            layoutParams = ViewGroup.LayoutParams(padding * 2 + iconSize, vPadding * 2 + iconSize)
            setImageResource(R.drawable.ic_short_video_dialog_close)
            addView(this)
        }
        titleTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSizePx(34.dpToPxFloat())
            setTextColor(Color.parseColor("#292A2D"))
            text = "正在收听，您可以试试问我"
            setBoldText()
            addView(this)
        }
        descTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSizePx(26.dpToPxFloat())
            setTextColor(Color.parseColor("#A8B0BC"))
            addView(this)
        }
        errorTitleTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSizePx(34.dpToPxFloat())
            setTextColor(Color.parseColor("#EF524D"))
            text = "很抱歉我没听清，请再说一遍"
            setBoldText()
            addView(this)
        }
        errorHintTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSizePx(26.dpToPxFloat())
            setTextColor(Color.parseColor("#63656A"))
            text = "您可以试试问我"
            addView(this)
        }
        errorDescTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSizePx(26.dpToPxFloat())
            setTextColor(Color.parseColor("#A8B0BC"))
            addView(this)
        }
        soundWavesView = SoundWavesView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(this)
        }
        bottomBtn = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val hPadding = 84.dpToPx()
            val vPadding = 16.dpToPx()
            setPadding(hPadding, vPadding, hPadding, vPadding)
            compoundDrawablePadding = 4.dpToPx()
            setTextSizePx(28.dpToPxFloat())
            setBoldText()
            addView(this)
        }

        // The same sample text goes into both desc views.
        setDescContent("示例平台/华为/百度/无人机/新能源汽车")

        // The observable's initial INIT value doesn't run its callback, so init applies the INIT
        // button style and visibility itself.
        setBtnStyle(true)

        updateViewVisibility()
    }

    /**
     * 设置desc内容
     *
     * @param content 文本
     */
    fun setDescContent(content: CharSequence) {
        descTv.text = content
        // Both states show the same desc text, so switching state keeps it.
        errorDescTv.text = content
    }

    /**
     * 设置btn按钮
     *
     * @param isRecognizeStyle 是否为识别中样式
     */
    private fun setBtnStyle(isRecognizeStyle: Boolean) {
        val iconResId: Int
        val textColor: Int
        val bgDrawable: GradientDrawable
        val text: String
        if (isRecognizeStyle) {
            iconResId = R.drawable.ic_voice_stop_btn
            textColor = Color.parseColor("#292A2D")
            bgDrawable = strokeRoundRect(Color.parseColor("#C0C6CF"), 2.dpToPx(), 36.dpToPxFloat())
            text = "点击停止"
        } else {
            iconResId = R.drawable.ic_voice_recognize_btn
            textColor = Color.parseColor("#3981F4")
            bgDrawable = strokeRoundRect(textColor, 2.dpToPx(), 36.dpToPxFloat())
            text = "点击说话"
        }
        bottomBtn.apply {
            val bounds = 36.dpToPx()
            // setCompoundDrawables uses the drawable's bounds as they stand, so they are set to
            // 36dp square first; a null drawable leaves the button without an icon.
            val drawable = ContextCompat.getDrawable(context, iconResId)?.also { drawable ->
                drawable.setBounds(0, 0, bounds, bounds)
            }
            setCompoundDrawables(drawable, null, null, null)
            setTextColor(textColor)
            this.text = text
            background = bgDrawable
        }
    }

    /**
     * 语音状态初始化
     *
     * @return true为初始化状态，false非初始化状态
     */
    private val VoiceState.isInitState: Boolean
        get() = this == VoiceState.INIT


    /**
     * 更新视图能见性
     */
    private fun updateViewVisibility() {
        // Each set is VISIBLE only in its own state and GONE otherwise; the mask, panel, close
        // icon and button stay visible in both.
        val initVisibility = if (voiceState == VoiceState.INIT) View.VISIBLE else View.GONE
        val errorVisibility = if (voiceState == VoiceState.ERROR) View.VISIBLE else View.GONE
        titleTv.visibility = initVisibility
        descTv.visibility = initVisibility
        // Through SoundWavesView's setVisibility override, this also pauses or resumes its
        // animators.
        soundWavesView.visibility = initVisibility

        errorTitleTv.visibility = errorVisibility
        errorHintTv.visibility = errorVisibility
        errorDescTv.visibility = errorVisibility
    }

    fun setContentAlpha(ratio: Float) {
        maskView.alpha = ratio
        // Stored for onLayout: 0 gives no revealed height, and 1 or more reveals the panel plus
        // topMargin in full.
        contentAlpha = ratio
        requestLayout()
    }

    /**
     * Starts at 0, so until setContentAlpha is called onLayout gets measuredHeight as the panel's
     * position.
     */
    private var contentAlpha = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(maskView, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(panelView, widthMeasureSpec, 0, heightMeasureSpec, 0)

        // Content children get specs built from the panel's measured width and height via
        // makeUnspecifiedSpec, not from the parent's specs.
        val childWs = panelView.measuredWidth.makeUnspecifiedSpec()
        val childHs = panelView.measuredHeight.makeUnspecifiedSpec()

        // The close icon and button appear in both states, so they are always measured, using the
        // parent's specs.
        measureChild(closeIv, widthMeasureSpec, heightMeasureSpec)
        measureChild(bottomBtn, widthMeasureSpec, heightMeasureSpec)
        // Only the current set is measured, since the other set is GONE.
        when (voiceState) {
            VoiceState.INIT -> {
                measureChild(titleTv, childWs, childHs)
                measureChild(descTv, childWs, childHs)
                measureChild(soundWavesView, childWs, childHs)
            }
            VoiceState.ERROR -> {
                measureChild(errorTitleTv, childWs, childHs)
                measureChild(errorHintTv, childWs, childHs)
                measureChild(errorDescTv, childWs, childHs)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val panelViewHeight = panelView.measuredHeight
        // E.g. at density 3 the panel is 2031 px and topMargin is 141 px, 2172 px in total;
        // contentAlpha 0.5 gives 1086, so the panel is placed at measuredHeight - 1086. Ratios of
        // 1 or more use the full 2172.
        val visibleHeight = (panelViewHeight + topMargin).let {
            if (contentAlpha >= 1f) it else (it * contentAlpha).toInt()
        }

        maskView.layoutWithDirection(0, 0)
        panelView.layoutCenterHorizontal(measuredHeight - visibleHeight)
        val panelViewTop = panelView.top
        val panelViewBottom = panelView.bottom

        // Anchored to the panel's left and top, which is why the panel is laid out first.
        closeIv.layoutWithDirection(panelView.left, panelViewTop, true)

        // The button's bottom edge sits bottomBtnGap (96dp) above the panel's bottom.
        bottomBtn.layoutCenterHorizontal(panelViewBottom - bottomBtn.measuredHeight - bottomBtnGap)

        // In both states the title starts 100dp below the panel's top.
        val contentTop = panelViewTop + titleTopGap
        when (voiceState) {
            VoiceState.INIT -> {
                titleTv.layoutCenterHorizontal(contentTop)
                descTv.layoutCenterHorizontal(titleTv.bottom + titleBottomGap)
                // The waves hang upward from the button's top with a 122dp gap, so bottomBtn must
                // be laid out before this line.
                soundWavesView.layoutCenterHorizontal(bottomBtn.top - soundWavesView.measuredHeight - soundWavesTopGap)
            }
            VoiceState.ERROR -> {
                errorTitleTv.layoutCenterHorizontal(contentTop)
                errorHintTv.layoutCenterHorizontal(errorTitleTv.bottom + errorTitleBottomGap)
                // Each text is placed from the previous one's bottom, so the order of these calls
                // matters.
                errorDescTv.layoutCenterHorizontal(errorHintTv.bottom + errorHintBottomGap)
            }
        }
    }

}
