/*
 * Renders the AI card and reports its exposure. Measuring sets a fixed header band and stacks an
 * AiAppLayout list beneath it. Drawing paints a diagonal gradient, a bottom glow, a translucent
 * white card and a divider under the title row. Exposure is reported at two levels: one card-level
 * show event per view instance on its first bindData, and one event per app item once onScroll
 * finds the list inside the window. Each item is flagged after it is reported, so it is sent only
 * once. bindData resets the counter, which lets onScroll check again.
 */
package com.rallato.clientapp.home.home.top.ai

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.gradientCornersRect
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.home.top.ScrollListener
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.setTextSizePx

class AiLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle), ScrollListener {
    private val cornerRadius = dpToPxFloat(20)
    /**
     * Height of the header band. The list is placed at this offset, and it counts toward the
     * measured height.
     */
    private val appLayoutHeight = dpToPx(140)
    /**
     * Passing null positions spaces these colors at 0, 0.25, 0.5, 0.75 and 1. Because the last
     * three are equal, the second half of the diagonal is a single solid color.
     */
    private val gradientColors = intArrayOf(
        Color.parseColor("#3B77FF"),
        Color.parseColor("#43A0FF"),
        Color.parseColor("#45CCFF"),
        Color.parseColor("#45CCFF"),
        Color.parseColor("#45CCFF"),
    )
    private val gradientPaint = Paint().apply { isAntiAlias = true }
    /**
     * Only the bottom corners are rounded. It is drawn from 79dp down, behind the lower part of
     * the card.
     */
    private val glowDrawable = gradientCornersRect(
        colors = intArrayOf(
            Color.parseColor("#00CAEBFF"),
            Color.parseColor("#FFA2DEFF"),
        ),
        orientation = GradientDrawable.Orientation.TOP_BOTTOM,
        ltRadius = 0f, rtRadius = 0f,
        lbRadius = cornerRadius, rbRadius = cornerRadius
    )
    private val cardDrawable = gradientRoundRect(
        colors = intArrayOf(
            Color.parseColor("#DBFFFFFF"),
            Color.parseColor("#F5FFFFFF"),
        ),
        orientation = GradientDrawable.Orientation.TOP_BOTTOM,
        radius = dpToPxFloat(16),
    ).apply { setStroke(dpToPx(4), Color.parseColor("#DEFFFFFF")) }
    private val appLayout = AiAppLayout(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = appLayoutHeight
            leftMargin = this@AiLayout.dpToPx(16)
            rightMargin = this@AiLayout.dpToPx(16)
        }
    }
    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#226085B3")
        strokeWidth = dpToPxFloat(2)
    }
    private val titleView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(34))
        paint.isFakeBoldText = true
        setTextColor(Color.parseColor("#FF364161"))
        includeFontPadding = false
        layoutParams = generateDefaultLayoutParams()
    }
    private val subtitleView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(26))
        setTextColor(Color.parseColor("#FF808798"))
        layoutParams = generateDefaultLayoutParams()
    }
    /**
     * This flag is per instance, so a reused card never repeats the card-level show event on later
     * binds.
     */
    private var exposureTracked = false
    /**
     * Counts the app items reported since the last bindData. When it equals the list's child
     * count, onScroll does nothing.
     */
    private var exposedCount = 0
    private var chatApps: AiChatApps? = null
    var aiClickListener: (() -> Unit)? = null

    init {
        // Without this, a view group skips onDraw and none of the background layers would appear.
        setWillNotDraw(false)
        addView(appLayout)
        addView(titleView)
        addView(subtitleView)
        // A click anywhere on the card runs whatever action the manager last assigned.
        setOnClickListener {
            aiClickListener?.invoke()
        }
    }

    private val rectF = RectF()

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        rectF.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, gradientPaint)
        glowDrawable.setBounds(
            dpToPx(16), dpToPx(79),
            measuredWidth - dpToPx(16), measuredHeight - dpToPx(16)
        )
        glowDrawable.draw(canvas)
        cardDrawable.setBounds(
            dpToPx(16), dpToPx(16),
            measuredWidth - dpToPx(16), measuredHeight - dpToPx(16)
        )
        cardDrawable.draw(canvas)
        super.onDraw(canvas)
        canvas.drawLine(
            dpToPxFloat(48), dpToPxFloat(108),
            (measuredWidth - dpToPx(48)).toFloat(), dpToPxFloat(112),
            dividerPaint
        )
    }

    /**
     * The list is laid out 1dp above its margin (139dp), so it slightly overlaps the header band.
     * The subtitle starts 16dp past the title's right edge, so it depends on the title being
     * measured first.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val lp = appLayout.layoutParams as ViewGroup.MarginLayoutParams
        appLayout.layoutWithDirection(lp.leftMargin, lp.topMargin - dpToPx(1))
        titleView.layoutWithDirection(dpToPx(48), dpToPx(46))
        subtitleView.layoutWithDirection(
            titleView.right + dpToPx(16),
            dpToPx(49)
        )
    }

    /**
     * Height = header + list + 16dp. For example, at 3x density with a 300px list: 420 + 300 + 48
     * = 768px. The width follows the parent spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(appLayout, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(subtitleView, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            getMeasureSize(widthMeasureSpec),
            appLayoutHeight + appLayout.measuredHeight + dpToPx(16)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans corner to corner of the current size, so it has to be rebuilt
        // whenever the size changes.
        gradientPaint.shader = LinearGradient(
            0f, 0f, width.toFloat(), height.toFloat(),
            gradientColors, null, Shader.TileMode.CLAMP
        )
    }

    fun bindData(data: AiChatApps) {
        chatApps = data
        this.titleView.text = data.cardName
        this.subtitleView.text = data.copywrite2
        // A null item list binds as empty, which gives the list zero children and leaves onScroll
        // with nothing to report.
        appLayout.bindData(data.homeCardModels ?: listOf())
        exposedCount = 0
        if (!exposureTracked) {
            track00078(data.copywrite1)
            exposureTracked = true
        }
    }

    private fun track00078(ai: String?) {
        SensorsTracker.report(SC_EVENT_00078().apply {
            moduleName = "科创AI"
            buttonName = ai
            pageTitle = "APP首页"
            pageName = context.javaClass.name
            track_sign = "ageneral.b2090.c4657.show.SC_EVENT_00078"
            requirement_id = "539"
        })
    }

    /**
     * The flag is set before reporting, so later scroll callbacks skip this item.
     */
    private fun trackAppExposure(appView: AiAppView) {
        val event = SC_EVENT_00078().apply {
            moduleName = "科创AI"
            buttonName = appView.text
            pageTitle = "APP首页"
            pageName = context.javaClass.name
            track_sign = "ageneral.b2090.c4657.show.SC_EVENT_00078"
            requirement_id = "539"
        }
        appView.exposure = true
        exposedCount++
        SensorsTracker.report(event)
    }

    override fun onScroll(dy: Int, windowHeight: Int) {
        // Report each app item not yet exposed once the app list scrolls into the window
        if (exposedCount < appLayout.childCount) {
            // Subtracting dy from the list's top gives its position on screen. For example, with
            // top 420, dy 0 and a window of 2000, 420 <= 2000 holds, so the items are reported on
            // the first callback.
            if (appLayout.top - dy <= windowHeight) {
                appLayout.children.forEach {
                    val appView = it as AiAppView
                    if (!appView.exposure) {
                        trackAppExposure(appView)
                    }
                }
            }
        }
    }
}
