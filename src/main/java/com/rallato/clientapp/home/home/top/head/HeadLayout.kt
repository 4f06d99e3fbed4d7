/*
 * Lays out the main header: a top row with the scan icon and the city text, the company view at
 * its right, and the slogan image below that row. The top system-bar inset plus 22dp becomes
 * statusHeight. Every position in onLayout depends on it, and so does the total height of
 * statusHeight plus 182dp. The class is open and its children are public; the company view starts
 * out GONE.
 */
package com.rallato.clientapp.home.home.top.head

import com.rallato.clientapp.common.widget.dpToPx as dpPx
import com.rallato.clientapp.common.widget.dpToFloatPx as dpPxF
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.view.HomeCityTextView
import com.rallato.clientapp.vendor.utils.setTextSizePx

open class HeadLayout(context: Context) : CustomLayout(context) {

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

    val slogan = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(440.dpPx, 68.dpPx)
        scaleType = ImageView.ScaleType.FIT_XY
        setImageResource(R.drawable.home_qzd_sogla)
        addView(this)
    }

    val companyView = CompanyView(context).apply {
        visibility = View.GONE
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(this)
    }

    /**
     * Used until the insets listener reports; a new layout is requested only when the value
     * changes.
     */
    private var statusHeight = 80.dpPx
        set(value) {
            if (value != field) {
                field = value
                requestLayout()
            }
        }

    private val contentHeight = 182.dpPx

    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val sb = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Adds 22dp below the system bar, so a 24dp inset gives 46dp.
            statusHeight = sb.top + 22.dpPx

            requestLayout()
            insets
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Each item in the top row is centred in a 52dp band that starts here; a 46dp status
        // height puts it at 60dp.
        val contentTop = 14.dpPx + statusHeight

        companyView.layoutWithDirection(measuredWidth - companyView.measuredWidth, contentTop)

        // A 36dp icon is offset by (52 - 36) / 2 = 8dp, so in that example it sits at 68dp.
        ivScan.layoutWithDirection(
            28.dpPx, contentTop + (52.dpPx - ivScan.measuredHeight) / 2
        )

        // The left edge is the icon width plus 48dp, which is 84dp for a 36dp icon and leaves a
        // 20dp gap after the icon's right edge at 64dp.
        homeCityTextView.layoutWithDirection(
            ivScan.measuredWidth + 24.dpPx + 24.dpPx,
            contentTop + (52.dpPx - homeCityTextView.measuredHeight) / 2
        )

        // Placed 16dp below the 52dp row, at 128dp in the example above.
        slogan.layoutCenterHorizontal(contentTop + 52.dpPx + 16.dpPx)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(ivScan, widthMeasureSpec, heightMeasureSpec)
        measureChild(homeCityTextView, widthMeasureSpec, heightMeasureSpec)
        measureChild(slogan, widthMeasureSpec, heightMeasureSpec)
        measureChild(companyView, makeUnspecifiedSpec(398.dpPx), heightMeasureSpec)
        // The height spec is ignored; with the example 46dp status height the view is 228dp tall.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), statusHeight + contentHeight)
    }
}
