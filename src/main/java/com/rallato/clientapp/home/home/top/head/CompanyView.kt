/*
 * Draws the header's company badge in one of two modes chosen by bind(). In company mode it draws
 * a translucent rounded box with the name and a switch icon, shortening the name to fit the
 * offered width. Otherwise it draws a space image loaded with Glide, at a fixed 172 by 50dp.
 * onMeasure computes the displayed name and the icon bounds that onDraw uses, so a measure pass
 * must run after each bind.
 */
package com.rallato.clientapp.home.home.top.head

import com.rallato.clientapp.common.widget.dpToPx as dpPx
import com.rallato.clientapp.common.widget.dpToFloatPx as dpPxF
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.bean.HomeConfig
import app.config.LoginProvider
import kotlin.math.roundToInt

class CompanyView(context: Context) : CustomView(context) {

    private var displayName: String? = null
    private var companyName: String? = null
    private val textPaint: TextPaint
    private fun getIcon() = lazyIcon.value
    private fun setSpaceBitmap(v: Drawable?) {
        spaceBitmap = v
        invalidate()
    }

    /**
     * Keeps characters while the budget stays at or above zero, after reserving the icon, its
     * spacing and a trailing "...". With a 100dp budget, a 24dp icon, 9dp spacing, a 15dp "..."
     * and 13dp per character, 52dp is left. Four characters bring that to 0 and are kept; the
     * fifth makes it negative, so "..." is appended. A string that fits comes back whole without
     * "...", and an empty one comes back empty.
     */
    private fun ellipsize(
        width: Int, value: String
    ): String {
        val sb = StringBuilder()
        var validState = width - iconSize - textPaint.measureText("...") - iconSpacing
        for (c in value) {
            val subLen = textPaint.measureText(c.toString())
            validState -= subLen
            if (validState >= 0) {
                sb.append(c)
            } else {
                sb.append("...")
                break
            }
        }
        return sb.toString()
    }

    private val iconSpacing = 9.dpPx
    private val iconSize = 24.dpPx
    private val lazyIcon = lazy { loadSwitchIcon(context) }
    private val endPadding = 16.dpPx

    /**
     * Starts true, so before bind() the view measures and draws as the space image.
     */
    private var showSpaceIcon = true
    private val spaceBounds: Rect
    private var spaceBitmap: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.icon_space_default)

    init {
        textPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = 26.dpPxF
            color = Color.WHITE
        }
        val padding = 16.dpPx
        setPadding(padding, 0, padding, 0)
        spaceBounds = Rect().apply { set(0, 0, 172.dpPx, 50.dpPx) }
    }

    private val backgroundColor = Color.parseColor("#1fFFFFFF")
    private val cornerRadius = 12.dpPxF

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (showSpaceIcon) {
            setMeasuredDimension(spaceBounds.width(), spaceBounds.height())
            return
        }
        // 1. 计算宽度
        val measureWidth = getMeasureSize(widthMeasureSpec)
        // The natural width is the text plus 16dp padding on each side, 9dp spacing, the 24dp icon
        // and 16dp end space, which is the text width plus 81dp.
        val defaultWidth =
            paddingLeft + textPaint.measureText(companyName ?: "") + iconSpacing + iconSize + paddingRight + endPadding
        var width = measureWidth
        // If the natural width fits, the view shrinks to it; otherwise it takes the full offered
        // width, and ellipsize gets that width minus both paddings and the end space.
        when {
            // 1. 宽度足够，正常显示
            defaultWidth <= measureWidth -> {
                displayName = companyName
                width = defaultWidth.roundToInt()
            }
            // 2. 宽度不足，名称省略
            else -> {
                // 2.1 省略部分
                displayName = ellipsize(
                    measureWidth - paddingLeft - paddingRight - endPadding, companyName ?: ""
                )
                // 2.2 宽度为测量宽度
                width = measureWidth
            }
        }
        // 2. 计算图标位置
        val textWidth = textPaint.measureText(displayName ?: "") + paddingLeft + iconSpacing
        // The icon follows the drawn text, which may be the shortened name, with a 9dp gap.
        val l = textWidth
        val r = l + iconSize
        // Centred within the fixed 52dp height reported below.
        val t = (52.dpPx - iconSize) / 2
        val b = t + iconSize
        // Bounds are set here rather than in onDraw, so the icon moves with the latest name; the
        // top is (52 - 24) / 2 = 14dp.
        getIcon()?.setBounds(l.roundToInt(), t, r.roundToInt(), b)
        // 3. 完成
        setMeasuredDimension(width, 52.dpPx)
    }

    override fun onDraw(canvas: Canvas) {
        if (!showSpaceIcon) {

            // The text paint also fills the background, so its colour is switched here and set
            // back to white before the text is drawn.
            textPaint.color = backgroundColor
            canvas.drawRoundRect(
                0F,
                0f,
                (measuredWidth - endPadding).toFloat(),
                measuredHeight.toFloat(),
                cornerRadius,
                cornerRadius,
                textPaint
            )

            textPaint.color = Color.WHITE
            // Puts the text's vertical middle on the view's middle: half the font height minus the
            // bottom descent, added to half the view height.
            val baseline =
                (textPaint.fontMetrics.run { bottom - top } / 2 - textPaint.fontMetrics.bottom) + measuredHeight / 2
            canvas.drawText(displayName ?: "", paddingLeft.toFloat(), baseline, textPaint)
            getIcon()?.draw(canvas)
        } else {
            val bitmap = (spaceBitmap as? BitmapDrawable)?.bitmap
            // Drawing a recycled bitmap throws, so this frame is skipped instead.
            if (bitmap != null && bitmap.isRecycled) {
                return
            }
            spaceBitmap?.run {
                bounds = spaceBounds
                draw(canvas)
            }
        }
    }

    companion object {

        private fun loadSwitchIcon(context: Context): Drawable? {
            return ContextCompat.getDrawable(context, R.drawable.home_switch_company)
        }
    }

    /**
     * kcIsExist selects company mode, where the name is the user code value, or the company name
     * or empty if that code is blank. Otherwise a Glide load of spaceIcon starts with full disk
     * caching. Only a successful load replaces the drawable, so after a failure the earlier or
     * default image stays.
     */
    fun bind(data: HomeConfig) {
        val globalLoginDataProvider = LoginProvider.provider
        if (data.kcIsExist()) {
            showSpaceIcon = false
            val temp = globalLoginDataProvider.getUserCodeValue()
            companyName = if (temp.isBlank()) (globalLoginDataProvider.getCompanyName() ?: "") else temp
        } else {
            showSpaceIcon = true
            Glide.with(this).asDrawable().load(data.spaceIcon)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(object : CustomViewTarget<View, Drawable>(this) {
                    override fun onResourceCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        setSpaceBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {

                    }
                })
        }
        // Both modes change the measured size or the text, so a new measure and layout are
        // required.
        requestLayout()
    }
}
