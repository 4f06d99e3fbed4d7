/*
 * Builds the me page's top bar in code. It has a full-width background layer, a row holding the
 * user block, the switch-company text and three captioned icon buttons, and a one-pixel line at
 * the bottom. While the list scrolls the host fades the bar with setElementAlpha, and it fills the
 * user part with setData. setBlackGoldStyle and setBackgroundColors change the theme, and each
 * style change goes through applyStyle, which repaints every coloured child from the current
 * fields.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.rallato.clientapp.me.R
import mehome.MeHomeInfoBean

/**
 * 我的首页顶部栏：左侧头像与昵称（随列表滚动渐显），右侧切换企业、客服、消息与设置入口，底部分割线。
 */
class MeTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * Converts dp to whole pixels, rounding to nearest: 28 dp at density 2.75 gives 77 + 0.5,
     * which truncates to 77.
     */
    private fun dp(value: Int): Int = (value * density + 0.5f).toInt()

    private val avatarIv = ImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dp(28), dp(28))
        setImageResource(R.mipmap.common_icon_head_defult)
    }

    private val nameTv = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = dp(8)
        }
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        textSize = 16f
    }

    /** 头像与昵称，滚动到顶部时透明 */
    val userInfoView: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Zero width with weight 1 gives the user block all the row's width left after the
        // right-hand buttons, so a long name is cut with an ellipsis instead of pushing the
        // buttons out.
        layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        addView(avatarIv)
        addView(nameTv)
    }

    val switchCompanyTv: TextView = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginEnd = dp(8)
        }
        text = "切换企业"
        textSize = 12f
        // Stays hidden until setData finds showSwitchCompanyIcon true.
        visibility = View.GONE
    }

    val customerServiceIv: ImageView = ImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dp(40), dp(26))
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.me_ic_top_customer_service)
    }

    val ringView: MessageRingView = MessageRingView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dp(40), dp(26))
    }

    val settingIv: ImageView = ImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dp(40), dp(26))
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.me_ic_top_setting)
    }

    val bottomLine: View = View(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM)
        setBackgroundColor(Color.parseColor("#FFEFF2F6"))
        alpha = 0f
    }

    private val backgroundView = View(context).apply {
        // Uses the same height dimension as the button row, so the fading background covers
        // exactly that row.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.common_90))
        alpha = 0f
    }

    /** 图标按钮下方的文字 */
    private val words = mutableListOf<TextView>()

    /** 图标按钮在上、文字在下；点文字即点按钮 */
    private fun withWord(button: View, word: String) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(button)
        addView(TextView(context).apply {
            text = word
            textSize = 10f
            setOnClickListener { button.performClick() }
        }.also(words::add))
    }

    /**
     * These three fields hold the style state applyStyle reads. Changing only the colours or only
     * the style therefore repaints with the other setting still in effect.
     */
    private var defaultBackgroundColor = Color.WHITE
    private var blackGoldBackgroundColor = Color.BLACK
    private var isBlackGold = false

    /** 用户信息透明时点击无效 */
    val isUserInfoHidden: Boolean
        get() = userInfoView.alpha == 0f

    init {
        // Children are drawn in the order they are added: the background first, then the button
        // row, then the line on top.
        addView(backgroundView)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.common_90))
            setPadding(dp(16), 0, dp(8), 0)
            addView(userInfoView)
            addView(switchCompanyTv)
            addView(withWord(customerServiceIv, "客服"))
            addView(withWord(ringView, "消息"))
            addView(withWord(settingIv, "设置"))
        })
        addView(bottomLine)
        // The user block starts transparent like the background and the line, so isUserInfoHidden
        // is true until setElementAlpha raises it.
        userInfoView.alpha = 0f
        applyStyle()
    }

    /** 默认与黑金两种样式下的背景色 */
    fun setBackgroundColors(defaultColor: Int, blackGoldColor: Int) {
        defaultBackgroundColor = defaultColor
        blackGoldBackgroundColor = blackGoldColor
        ringView.setStrokeColors(defaultColor, blackGoldColor)
        applyStyle()
    }

    /** 背景、头像昵称与分割线的透明度（0 全透明，1 不透明） */
    fun setElementAlpha(alpha: Float) {
        // Only the background, the user block and the line fade; the buttons, captions and switch
        // text stay fully visible at any alpha.
        backgroundView.alpha = alpha
        userInfoView.alpha = alpha
        bottomLine.alpha = alpha
    }

    /** 黑金样式：深色背景、白色图标与文字 */
    fun setBlackGoldStyle(blackGold: Boolean) {
        isBlackGold = blackGold
        applyStyle()
    }

    fun setData(data: MeHomeInfoBean) {
        nameTv.text = data.userName
        switchCompanyTv.visibility = if (data.showSwitchCompanyIcon) View.VISIBLE else View.GONE
        // Glide ties the load to the avatar view. The default head shows while the image loads and
        // when it fails, and the loaded image is cropped to a circle.
        Glide.with(avatarIv).load(data.userAvatar)
            .placeholder(R.mipmap.common_icon_head_defult)
            .error(R.mipmap.common_icon_head_defult)
            .transform(CircleCrop())
            .into(avatarIv)
    }

    private fun applyStyle() {
        // One foreground colour covers the name, the switch text, the captions and the tints of
        // both icon buttons. The ring view is styled through its own setUiStyle.
        val foreground = if (isBlackGold) Color.WHITE else Color.parseColor("#FF292A2D")
        backgroundView.setBackgroundColor(if (isBlackGold) blackGoldBackgroundColor else defaultBackgroundColor)
        nameTv.setTextColor(foreground)
        switchCompanyTv.setTextColor(foreground)
        words.forEach { it.setTextColor(foreground) }
        val tint = ColorStateList.valueOf(foreground)
        customerServiceIv.imageTintList = tint
        settingIv.imageTintList = tint
        ringView.setUiStyle(isBlackGold)
    }
}
