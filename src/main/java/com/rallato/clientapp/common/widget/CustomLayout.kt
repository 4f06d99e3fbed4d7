package com.rallato.clientapp.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.util.DensityUtils
import app.util4.DensityAdapter.ptToPx
import kotlin.math.roundToInt

/**
 * 描述：abstract 自定义布局
 */
abstract class CustomLayout constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /** 屏幕宽度 */
    protected val screenWidth: Int = resources.displayMetrics.widthPixels
    /** 屏幕高度 */
    protected val screenHeight: Int = resources.displayMetrics.heightPixels

    /**
     * pt转px 结果四舍五入
     *
     * @param pt Int
     * @return Int
     */
    protected fun dpToPx(pt: Int): Int {
        // The rounding is done by roundToInt on the float result from ptToPx.
        return dpToPxFloat(pt).roundToInt()
    }

    /**
     * pt转px
     *
     * @param ptf Int
     * @return Float
     */
    protected fun dpToPxFloat(ptf: Int): Float {
        return ptToPx(context, ptf.toFloat())
    }

    /** Children added without layout params get margin params, as measureChildWithMargins reads them. */
    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    /** [dpToPx] read as a property, as the layouts write it: `12.dp`. */
    protected val Int.dp: Int
        get() = dpToPx(this)

    /** [dpToPx] as the voice views write it: `82.xRatio()`. */
    protected fun Int.xRatio(): Int = dpToPx(this)

    /** A design size in px as a float: `20f.dpRatio()`. */
    protected fun Float.dpRatio(): Float = ptToPx(context, this)

    /** [dpToPxFloat] read as a property: `12.dpF`. */
    protected val Int.dpF: Float
        get() = dpToPxFloat(this)

    /** [dpToPx] read as a property, the other name the layouts use: `12.dpToPx`. */
    protected val Int.dpToPx: Int
        get() = dpToPx(this)

    /** [dpToPxFloat] read as a property: `12.dpToPxF`. */
    protected val Int.dpToPxF: Float
        get() = dpToPxFloat(this)

    /** [layoutWithDirection] in the short form the layouts call: `child.layout(x, y)`. */
    protected fun View.layout(x: Int, y: Int, isRightToLeft: Boolean = false, isBottomToTop: Boolean = false) =
        layoutWithDirection(x, y, isRightToLeft, isBottomToTop)

    /**
     * 扩展方法：自定义layout,
     * 由于RTL模式下 左右会反转 ，所以这里进行二次封装
     * @receiver View
     * @param x Int
     * @param y Int
     * @param isRightToLeft Boolean 水平方向是否翻转
     * @param isBottomToTop Boolean 垂直方向是否翻转
     */
    protected fun View.layoutWithDirection(x: Int, y: Int, isRightToLeft: Boolean = false, isBottomToTop: Boolean = false) {
        // Each flipped case mirrors the coordinate and recurses with both flags false, so the
        // final layout call always gets plain left and top values.
        if (isRightToLeft) {
            // 同时垂直方向和水平方向都翻转
            if (isBottomToTop) {
                // The x and y arguments are offsets from the right and bottom edges, so the view's
                // own size is subtracted: with a parent width of 1080, x 40 and view width 200,
                // left is 1080 - 40 - 200 = 840.
                return layoutWithDirection(
                    this@CustomLayout.measuredWidth - x - measuredWidth,
                    this@CustomLayout.measuredHeight - y - measuredHeight
                )
            }
            return layoutWithDirection(this@CustomLayout.measuredWidth - x - measuredWidth, y)
        }
        if (isBottomToTop) {
            return layoutWithDirection(x,   this@CustomLayout.measuredHeight - y - measuredHeight)
        }
        // This relies on the view having been measured first, because it uses measuredWidth and
        // measuredHeight.
        layout(x, y, x + measuredWidth, y + measuredHeight)
    }

    /**
     * 居中
     *
     * @receiver View
     */
    protected fun View.layoutCenter() {
        // Horizontal centering runs first and keeps the current top; vertical centering then keeps
        // the new left, so together they center on both axes.
        layoutCenterHorizontal()
        layoutCenterVertical()
    }

    /**
     * 扩展方法：水平居中
     *
     * @receiver View
     * @param y Int 默认top
     */
    protected fun View.layoutCenterHorizontal(y: Int = top) {
        // Integer division rounds down, so an odd leftover pixel goes to the right side: parent
        // width 1081 and child width 200 gives a left of 440.
        val startX = (this@CustomLayout.measuredWidth - measuredWidth) / 2
        layoutWithDirection(startX, y)
    }

    /**
     * 扩展方法：垂直居中
     * 注意：在RTL模式下，由于 left 位置会轴对称计算，依赖 DP 统一值的情况这里 isRightToLeft传参为true即可
     * @receiver View
     * @param x Int 默认left
     */
    protected fun View.layoutCenterVertical(x: Int = left, isRightToLeft: Boolean = false) {
        val startY = (this@CustomLayout.measuredHeight - measuredHeight) / 2
        layoutWithDirection(x, startY, isRightToLeft)
    }

    /**
     * 扩展方法：辅助控件在View中间居中
     *
     * @receiver View
     * @param x Int 左侧点 源控件添加RTL后传left
     * @param targetView 目标控件
     * @param isRightToLeft Boolean 是否翻转
     */
    protected fun View.layoutCenterVertical2Target(x: Int, targetView: View, isRightToLeft: Boolean = false) {
        // Centers against the target's measured height and then shifts by the target's top, so the
        // target must already be laid out.
        val startY = (targetView.measuredHeight - measuredHeight) / 2
        layoutWithDirection(x, startY + targetView.top, isRightToLeft)
    }

    /** [dpToPx] with the value as receiver: `12.dpToPx()`. */
    @JvmName("dpToPxOf")
    protected fun Int.dpToPx(): Int = dpToPx(this)

    /** [dpToPxFloat] with the value as receiver: `12.dpToPxF()`. */
    protected fun Int.dpToPxF(): Float = dpToPxFloat(this)

    /** Density-independent pixels (not design points) to whole pixels: `28.dp2px()`. */
    protected fun Int.dp2px(): Int = DensityUtils.dp2px(context, toFloat())

    /** Adds this view to [group] and returns it, for `val x = View(..).apply { .. }.addToViewGroup(this)`. */
    protected fun <T : View> T.addToViewGroup(group: ViewGroup): T = also { group.addView(it) }

    /** [dpToPxFloat] with the value as receiver, the voice layouts' name: `12.dpToPxFloat()`. */
    @JvmName("intDpToPxFloat")
    protected fun Int.dpToPxFloat(): Float = dpToPxFloat(this)

    /** [layoutCenterHorizontal] with the view as argument. */
    @JvmName("layoutCenterHorizontalOf")
    protected fun layoutCenterHorizontal(view: View, y: Int = view.top) = view.layoutCenterHorizontal(y)

    /** [layoutWithDirection] under the certification layouts' names: `child.layoutChild(x = 0, y = 0)`. */
    protected fun View.layoutChild(x: Int, y: Int, alignRight: Boolean = false, alignBottom: Boolean = false) =
        layoutWithDirection(x, y, alignRight, alignBottom)

    /** [layoutWithDirection] left to right: `child.layoutLTR(x, y)`. */
    protected fun View.layoutLTR(x: Int, y: Int) = layoutWithDirection(x, y)

    /** [layoutWithDirection]: `child.layoutAt(x, y, true)`. */
    protected fun View.layoutAt(x: Int, y: Int, isRightToLeft: Boolean = false) = layoutWithDirection(x, y, isRightToLeft)

    /** [layoutWithDirection]: `child.layoutWithDir(x, y, true)`. */
    protected fun View.layoutWithDir(x: Int, y: Int, isRightToLeft: Boolean = false) = layoutWithDirection(x, y, isRightToLeft)

    /** Lays the view out at its own left margin, with its top at [y]. */
    protected fun View.layoutWithMargin(y: Int) =
        layoutWithDirection((layoutParams as? MarginLayoutParams)?.leftMargin ?: 0, y)

    /** [layoutCenterVertical2Target] under the empower layouts' name. */
    protected fun View.layoutCenterVertical2TargetStart(x: Int, targetView: View, isRightToLeft: Boolean = false) =
        layoutCenterVertical2Target(x, targetView, isRightToLeft)

    /** [dpToPxFloat] with the value as receiver, for text sizes: `36.toDp()`. */
    protected fun Int.toDp(): Float = dpToPxFloat(this)

    /** [dpToPxFloat] with the value as receiver: `28.dpFloat()`. */
    protected fun Int.dpFloat(): Float = dpToPxFloat(this)

    /** [dpToPxFloat] read as a property: `32.dpToPxFloat`. */
    protected val Int.dpToPxFloat: Float
        get() = dpToPxFloat(this)

    /** [dpToPxFloat] read as a property: `32.dpf`. */
    protected val Int.dpf: Float
        get() = dpToPxFloat(this)

    /** Adds the view to [parent] and returns it: `AppCompatTextView(context).apply { }.addTo(this)`. */
    protected fun <T : View> T.addTo(parent: ViewGroup): T {
        parent.addView(this)
        return this
    }

    /** [layoutWithDirection] with the view as argument: `layoutWithDirection(child, x, y, toEnd = true, inBottom = true)`. */
    @JvmName("layoutWithDirectionOf")
    protected fun layoutWithDirection(view: View, x: Int, y: Int, toEnd: Boolean = false, inBottom: Boolean = false) =
        view.layoutWithDirection(x, y, toEnd, inBottom)

    /** [layoutCenter] with the view as argument: `layoutCenter(child)`. */
    @JvmName("layoutCenterOf")
    protected fun layoutCenter(view: View) = view.layoutCenter()

    /** [layoutWithDirection] with the view as argument: `layout(child, x, y)`. */
    protected fun layout(view: View, x: Int, y: Int) = view.layoutWithDirection(x, y)

    /** Text size in px from the design size: `spToPx(28)`. */
    protected fun spToPx(pt: Int): Float = dpToPxFloat(pt)

    /** Text size in px from the design size: `textSizeToPx(28)`. */
    protected fun textSizeToPx(pt: Int): Float = dpToPxFloat(pt)

    /** [dpToPx] as the video views call it: `30.dp()`. */
    protected fun Int.dp(): Int = dpToPx(this)

    /** [dpToPxFloat] as the video views call it: `4.dpF()`. */
    protected fun Int.dpF(): Float = dpToPxFloat(this)

    /** [dpToPxFloat] as the video views call it: `20.dpToFloatPx()`. */
    protected fun Int.dpToFloatPx(): Float = dpToPxFloat(this)

    /** Layout param sizes as the video views name them. */
    protected val matchWidth: Int get() = LayoutParams.MATCH_PARENT
    protected val wrapWidth: Int get() = LayoutParams.WRAP_CONTENT
    protected val wrapHeight: Int get() = LayoutParams.WRAP_CONTENT

    /** [layoutWithDirection] from the top start corner: `child.layoutStartTop(x, y)`. */
    protected fun View.layoutStartTop(x: Int, y: Int) = layoutWithDirection(x, y)

    /** Layout param sizes as the empower layouts name them: `layoutParams(matchParent, wrapContent)`. */
    protected val matchParent: Int get() = LayoutParams.MATCH_PARENT
    protected val wrapContent: Int get() = LayoutParams.WRAP_CONTENT

    /** The empower layouts build each child in one chain, ending with [addView]: `AppCompatTextView(context).id(..).text(..).addView()`. */
    protected fun <T : View> T.id(id: Int): T = also { it.id = id }

    /** Margin layout params of the given size (the chain's `layoutParams(dpToPx(70), dpToPx(1))`). */
    protected fun <T : View> T.layoutParams(width: Int, height: Int): T = also { it.layoutParams = MarginLayoutParams(width, height) }

    /** Margin layout params wrapping the content in width and height. */
    protected fun <T : View> T.layoutParamsWH(): T = layoutParams(wrapContent, wrapContent)

    /** Padding [horizontal] on the start and end, [vertical] on the top and bottom. */
    protected fun <T : View> T.paddingHV(horizontal: Int, vertical: Int): T = also { it.setPadding(horizontal, vertical, horizontal, vertical) }

    protected fun <T : View> T.background(drawable: Drawable?): T = also { it.background = drawable }

    protected fun <T : ImageView> T.imageResource(@DrawableRes resId: Int): T = also { it.setImageResource(resId) }

    /** The start drawable, given its bounds by [bounds] (it is set with setCompoundDrawablesRelative, which keeps them). */
    protected fun <T : TextView> T.compoundDrawables(start: Drawable?, bounds: (Drawable?) -> Drawable?): T =
        also { it.setCompoundDrawablesRelative(bounds(start), null, null, null) }

    protected fun <T : TextView> T.compoundDrawablePadding(padding: Int): T = also { it.compoundDrawablePadding = padding }

    /** Text size from the design size, as [spToPx]: `textSize(32)`. */
    protected fun <T : TextView> T.textSize(pt: Int): T = also { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(pt)) }

    protected fun <T : TextView> T.textColor(color: String): T = also { it.setTextColor(Color.parseColor(color)) }

    protected fun <T : TextView> T.text(text: CharSequence?): T = also { it.text = text }

    /** Adds the view to this layout and returns it, ending the chain. */
    protected fun <T : View> T.addView(): T = also { this@CustomLayout.addView(it) }

}
