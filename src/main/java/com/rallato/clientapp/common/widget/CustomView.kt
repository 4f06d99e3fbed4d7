package com.rallato.clientapp.common.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.util4.DensityAdapter.ptToPx
import kotlin.math.roundToInt
import kotlin.math.ceil

/**
 * 描述：自定义view 包含基础尺寸转换 及一些 view内的基础方法
 */
abstract class CustomView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 屏幕宽度 */
    protected val screenWidth: Int = resources.displayMetrics.widthPixels
    /** 屏幕高度 */
    protected val screenHeight: Int = resources.displayMetrics.heightPixels

    /**
     * pt转px 结果四舍五入
     *
     * @param pt Double
     * @return Int
     */
    protected fun dpToPx(pt: Double): Int {
        return dpToFloatPx(pt).roundToInt()
    }
    /**
     * pt转px 结果四舍五入
     *
     * @param pt Int
     * @return Int
     */
    protected fun intDpToPx(pt: Int): Int {
        return intDpToFloatPx(pt).roundToInt()
    }

    /** [intDpToPx] with the value as receiver: `12.dpToPx()`. */
    protected fun Int.dpToPx(): Int = intDpToPx(this)

    /**
     * pt转px
     *
     * @param pt Double
     * @return Float
     */
    protected fun dpToFloatPx(pt: Double): Float {
        return ptToPx(context, pt.toFloat())
    }

    /**
     * pt转px
     *
     * @param pt Float
     * @return Float
     */
    protected fun floatDpToPx(pt: Float): Float {
        return ptToPx(context, pt)
    }

    /**
     * pt转px
     *
     * @param pt Int
     * @return Float
     */
    protected fun intDpToFloatPx(pt: Int): Float {
        return ptToPx(context, pt.toFloat())
    }

    /**
     * 扩展方法：获取字体高度
     *
     * @receiver Paint
     * @param textFontMetrics FontMetrics
     * @return Float 字体高度
     */
    protected fun Paint.textHeight(textFontMetrics: Paint.FontMetrics): Float {
        // The passed FontMetrics is filled in place, so one instance can be reused across calls
        // without allocating.
        getFontMetrics(textFontMetrics)
        // Ascent is negative, so descent minus ascent gives the full height from the top of the
        // glyphs to the bottom of the descenders, without leading.
        return textFontMetrics.descent - textFontMetrics.ascent
    }

    /**
     * 文字高度 向上取整
     *
     * @receiver Paint
     * @param textFontMetrics FontMetrics
     * @return Int
     */
    protected fun Paint.textHeightCeil(textFontMetrics: Paint.FontMetrics): Int {
        // Rounds up so an integer height never clips text: a height of 33.2 becomes 34.
        return ceil(textHeight(textFontMetrics).toDouble()).toFloat().toInt()
    }

    /** [intDpToPx] with the value as receiver: `10.intDpToPx()`. */
    @JvmName("intDpToPxOf")
    protected fun Int.intDpToPx(): Int = intDpToPx(this)

    /** [intDpToFloatPx] read as a property: `24.dpF`. */
    protected val Int.dpF: Float
        get() = intDpToFloatPx(this)

    /** [intDpToFloatPx] with the value as receiver: `10.intDpToFloatPx()`. */
    @JvmName("intDpToFloatPxOf")
    protected fun Int.intDpToFloatPx(): Float = intDpToFloatPx(this)
}
