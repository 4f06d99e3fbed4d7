/*
 * Fills the screen with a scroll view holding contentLayout below the top system-bar inset, a
 * submit button pinned a fixed reserve above the bottom, and the waive-rights text centred under
 * the button. onMeasure sizes a spacer to cover the button area and gives the scroll view the
 * height that remains. A window-insets listener stores the top inset and requests a new layout
 * whenever the insets change.
 */
package com.rallato.login.completeinfo.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.rallato.newlogin.R

@SuppressLint("SetTextI18n")
class CompletePersonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    private val waiveBottomMargin = dpToPx(28)
    private val contentBottomGap = dpToPx(20)
    /**
     * Space kept below the submit button; it also counts toward the spacer height, so the scroll
     * area ends above the button.
     */
    private val bottomReserve = dpToPx(148 + 4)
    private var topInset = 0

    /**
     * Grey text with a right arrow tinted the same grey, placed waiveBottomMargin below
     * btnRegister.
     */
    val waiveRights = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        val tintColor = Color.parseColor("#A8B0BC")
        setTextColor(tintColor)
        setTextSizeDp(this, dpToPxFloat(28))
        includeFontPadding = false
        text = "放弃权益"
        gravity = Gravity.CENTER_VERTICAL

        val arrow: Drawable? = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)?.apply {
            val iconSize = dpToPx(24)
            setBounds(0, 0, iconSize, iconSize)
            setTint(tintColor)
        }
        setCompoundDrawables(null, null, arrow, null)
    }

    val contentLayout = FrameLayout(context).apply {
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }

    /**
     * Holds contentLayout so that content taller than the space above the button can scroll.
     */
    private val scrollView = ScrollView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        addView(contentLayout)
    }

    /**
     * Measured in onMeasure to the exact height of the bottom button area and laid out from the
     * bottom edge.
     */
    private val spacer = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    }

    val btnRegister = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(96)).apply {
            val margin = dpToPx(32)
            setMargins(margin, 0, margin, 0)
        }
        setTextColor(Color.WHITE)
        setTextSizeDp(this, dpToPxFloat(32))
        setBoldText(this)
        gravity = Gravity.CENTER
        // The disabled entry is added first because StateListDrawable uses the first matching
        // state; enabling the button switches it to the darker blue background.
        background = StateListDrawable().apply {
            val disableBg = solidRoundRect(
                color = Color.parseColor("#AFCCFA"), radius = dpToPxFloat(16)
            )
            val enableBg =
                solidRoundRect(color = Color.parseColor("#3981F4"), radius = dpToPxFloat(16))
            addState(intArrayOf(-android.R.attr.state_enabled), disableBg)
            addState(intArrayOf(android.R.attr.state_enabled), enableBg)
        }
        text = "提交"
        // Starts disabled, so the pale disabled background shows until something enables it.
        isEnabled = false
    }

    init {
        addView(scrollView)
        addView(spacer)
        addView(btnRegister)
        addView(waiveRights)
        setBackgroundColor(Color.WHITE)
        // The insets are returned unchanged so they still reach children; requestLayout moves the
        // scroll view to the new topInset.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            requestLayout()
            insets
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        scrollView.layoutWithDirection(
            0, topInset
        )
        spacer.layoutWithDirection(0, 0, isBottomToTop = true)
        // Left is the button's own left margin; top is measuredHeight minus the button height
        // minus bottomReserve, e.g. 2000 − 180 − 290 = 1530.
        btnRegister.layoutWithDirection(
            (btnRegister.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
            measuredHeight - btnRegister.measuredHeight - bottomReserve
        )
        layoutCenterHorizontal(waiveRights, btnRegister.bottom + waiveBottomMargin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 底部区域
        measureChild(waiveRights, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(btnRegister, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // e.g. a reserve of 290, a button of 180 and a gap of 40 give a spacer of 510.
        val spacerHeight = bottomReserve + btnRegister.measuredHeight + contentBottomGap
        measureChild(spacer, widthMeasureSpec, makeExactSpec(spacerHeight))
        // 内容列表，占据除底部区域
        val contentHeightSpec = getMeasureSize(heightMeasureSpec) - spacer.measuredHeight - topInset
        // The height left after the spacer and the top inset, e.g. 2000 − 510 − 60 = 1430, is
        // passed through makeUnspecifiedSpec.
        measureChild(scrollView, widthMeasureSpec, makeUnspecifiedSpec(contentHeightSpec))
    }
}
