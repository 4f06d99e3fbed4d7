/*
 * Builds a solid blue header bar that fades in with show() and is removed with hide(). Its height
 * is the top system-bar inset plus a fixed 180dp content area, and the inset arrives through a
 * window-insets listener that triggers a new layout. onMeasure gives the search container whatever
 * width is left in the scan row. onLayout positions everything from statusHeight down: the slogan
 * and company view at the top, then the scan icon, the city text and the search container below
 * them.
 */
package com.rallato.clientapp.home.home.top.fix

import com.rallato.clientapp.common.widget.dpToPx as dpPx
import com.rallato.clientapp.common.widget.dpToFloatPx as dpPxF
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.head.CompanyView
import com.rallato.clientapp.home.home.view.HomeCityTextView
import com.rallato.clientapp.vendor.utils.setTextSizePx

class FixHeadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(Color.parseColor("#0D6FFF"))
        // Makes the bar consume touches so they do not reach views underneath it.
        isClickable = true
    }

    val ivScan = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(36.dpPx, 36.dpPx)
        background = ContextCompat.getDrawable(context, R.mipmap.icon_qzd_qr_scan)?.apply {
            setTint(Color.WHITE)
            setBounds(0, 0, 36.dpPx, 36.dpPx)
        }
        addView(this)
    }

    val homeCityTextView = HomeCityTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        compoundDrawablePadding = 5.dpPx
        setTextColor(Color.WHITE)
        setTextSizePx(30.dpPxF)
        setIconColor(Color.WHITE)
        addView(this)
    }

    private val slogan = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(432.dpPx, 40.dpPx)
        scaleType = ImageView.ScaleType.FIT_XY
        setImageResource(R.drawable.icon_soga_2)
        addView(this)
    }

    val companyView = CompanyView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(this)
    }

    val searchViewContent = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 72.dpPx)
        this@FixHeadLayout.addView(this)
    }

    /**
     * Used until the first insets arrive; the setter asks for a new layout only when the value
     * actually changes.
     */
    private var statusHeight = 80.dpPx
        set(value) {
            if (value != field) {
                field = value
                requestLayout()
            }
        }
    private val contentHeight = 180.dpPx

    init {
        // Takes the system-bar top inset as the status height; the insets are returned unchanged,
        // so they are not consumed and still reach other handlers.
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val sb = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            statusHeight = sb.top
            requestLayout()
            insets
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        slogan.layoutWithDirection(
            28.dpPx, 20.dpPx + statusHeight
        )

        companyView.layoutWithDirection(
            measuredWidth - companyView.measuredWidth, 14.dpPx + statusHeight
        )

        // The scan row sits 42dp below the slogan, so the slogan must be laid out first.
        ivScan.layoutWithDirection(28.dpPx, slogan.bottom + 42.dpPx)

        // Vertically centres the city text on the scan icon, 20dp to its right.
        homeCityTextView.layoutWithDirection(
            ivScan.right + 20.dpPx,
            ivScan.top + (ivScan.measuredHeight - homeCityTextView.measuredHeight) / 2
        )

        // The width from onMeasure puts this box 40dp right of the city text: for a 375dp width,
        // 36dp icon and 100dp city text the box is 135dp wide and starts at 224dp, while the city
        // text ends at 28 + 36 + 20 + 100 = 184dp.
        searchViewContent.layoutWithDirection(
            measuredWidth - searchViewContent.measuredWidth - 16.dpPx,
            companyView.bottom + 22.dpPx
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(ivScan, widthMeasureSpec, heightMeasureSpec)
        measureChild(homeCityTextView, widthMeasureSpec, heightMeasureSpec)

        measureChild(slogan, widthMeasureSpec, heightMeasureSpec)

        // CompanyView takes its available width from this 268dp spec and shortens its name to fit
        // it.
        measureChild(companyView, makeUnspecifiedSpec(268.dpPx), heightMeasureSpec)

        // The search box gets the width left after the scan icon and city text, minus 104dp of
        // fixed gaps. The available width is taken from the current width spec.
        measureChild(
            searchViewContent,
            makeExactSpec((getMeasureSize(widthMeasureSpec) - ivScan.measuredWidth - homeCityTextView.measuredWidth - (28.dpPx + 20.dpPx + 40.dpPx + 16.dpPx))),
            heightMeasureSpec
        )

        // The height spec is ignored: status height plus 180dp, so a 24dp inset gives 204dp.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), statusHeight + contentHeight)
    }

    private var animator: ObjectAnimator? = null

    /**
     * Cleared by hide(); nothing in this class sets it to true.
     */
    var firstShow = false

    /**
     * Acts only while visible, so repeated calls do nothing; cancelling a running fade triggers
     * onAnimationCancel, which resets alpha to 1.
     */
    fun hide() {
        if (visibility == VISIBLE) {
            firstShow = false
            visibility = GONE
            animator?.cancel()
        }
    }

    /**
     * Does nothing while already visible, so a running fade is not restarted; otherwise the
     * earlier animator is cancelled and a new 300ms linear fade from 0 to 1 starts.
     */
    fun show() {
        if (visibility == VISIBLE) {
            return
        }
        visibility = VISIBLE
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
            duration = 300
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                }

                // Without this, a cancelled fade would leave the bar partly transparent.
                override fun onAnimationCancel(animation: Animator) {
                    this@FixHeadLayout.alpha = 1f
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        animator?.start()
    }
}
