/*
 * Draws a fixed-height settings row without an XML layout: it creates its four children in code,
 * adds them in init and positions them itself. onMeasure measures every child and fixes the row
 * height to the common_104 dimension. onLayout then places the left text at the left padding and
 * chains the arrow, the right text and the state icon leftwards from the right padding. Attributes
 * set the initial texts, sizes, colors and icon, and setItemStateIconAndRightText later shows the
 * state icon together with new right text.
 */
package com.rallato.clientapp.vendor

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rallato.clientapp.commonres.R

/**
 * 通用设置项：左侧文字，右侧状态图标、文字和箭头
 */
class CommonItemWithIconView @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, def: Int = 0
) : ViewGroup(context, set, def) {

    val itemLeftTv: AppCompatTextView = AppCompatTextView(context)

    private val itemRightArrowIv: AppCompatImageView = AppCompatImageView(context)
    /**
     * Horizontal space between the arrow and the right text. stateGap below is the space between
     * the right text and the state icon.
     */
    private val rightGap = resources.getDimensionPixelOffset(R.dimen.common_24)

    val itemStateIv: AppCompatImageView = AppCompatImageView(context)
    private val stateGap = resources.getDimensionPixelOffset(R.dimen.common_21)

    private val defaultRightText = "--"
    /**
     * Starts as "--", shows one line and ends with an ellipsis when cut off, so long text never
     * wraps inside the fixed-height row.
     */
    val itemRightTv: AppCompatTextView =
        AppCompatTextView(context).apply {
            text = defaultRightText
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }

    init {
        addView(itemLeftTv.apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        })
        addView(itemRightArrowIv.apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.common_15),
                resources.getDimensionPixelOffset(R.dimen.common_25)
            )
            setImageResource(R.mipmap.common_icon_right)
        })
        addView(itemRightTv.apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        })
        // Added hidden. This class makes it visible only in setItemStateIconAndRightText.
        addView(itemStateIv.apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.common_51),
                resources.getDimensionPixelOffset(R.dimen.common_41)
            )
            visibility = View.GONE
        })
        // Equal left and right padding with none vertically. onLayout uses paddingLeft and
        // paddingRight as the outer offsets of the first and last children.
        resources.getDimensionPixelOffset(R.dimen.common_32).let {
            setPadding(it, 0, it, 0)
        }
        setBackgroundResource(R.drawable.common_view_click_bg)

        context.obtainStyledAttributes(set, R.styleable.CommonItemWithIconView).also { arr ->
            itemLeftTv.apply {
                text = arr.getString(R.styleable.CommonItemWithIconView_leftText)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    arr.getDimension(
                        R.styleable.CommonItemWithIconView_leftTextSize,
                        arr.resources.getDimension(R.dimen.common_32)
                    )
                )
                setTextColor(
                    arr.getColor(
                        R.styleable.CommonItemWithIconView_leftTextColor,
                        ContextCompat.getColor(context, R.color.common_222222)
                    )
                )
            }

            itemRightTv.apply {
                // A missing, empty or blank attribute falls back to "--", the same placeholder the
                // view starts with.
                text = arr.getString(R.styleable.CommonItemWithIconView_rightText)
                    .takeUnless(String?::isNullOrBlank) ?: defaultRightText
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    arr.getDimension(
                        R.styleable.CommonItemWithIconView_rightTextSize,
                        arr.resources.getDimension(R.dimen.common_32)
                    )
                )
                setTextColor(
                    arr.getColor(
                        R.styleable.CommonItemWithIconView_rightTextColor,
                        ContextCompat.getColor(context, R.color.common_0a0a17)
                    )
                )
                // Caps the right text width in ems only when rightLength is given; without it there
                // is no cap (maxEms of Int.MAX_VALUE overflows the width limit to 0).
                if (arr.hasValue(R.styleable.CommonItemWithIconView_rightLength)) {
                    maxEms = arr.getInteger(R.styleable.CommonItemWithIconView_rightLength, 0)
                }
            }
            // With no rightStateIcon the id defaults to 0. The icon is still GONE at this point,
            // so nothing shows until setItemStateIconAndRightText sets one.
            itemStateIv.setImageResource(
                arr.getResourceId(R.styleable.CommonItemWithIconView_rightStateIcon, 0)
            )
        }.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children get the parent's specs. The row's own height ignores heightMeasureSpec and is
        // always the common_104 dimension.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            widthMeasureSpec, resources.getDimensionPixelOffset(R.dimen.common_104)
        )
    }

    /**
     * Order matters: the right text is placed from the arrow's left edge and the state icon from
     * the right text's left edge, so each must be laid out after the child it hangs on. For
     * example, with width 1000, paddingRight 32, arrow width 15, rightGap 24 and text width 200,
     * the arrow spans 953 to 968 and the text starts at 729.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChildVertically(itemLeftTv, paddingLeft, isRightGravity = false)
        layoutChildVertically(itemRightArrowIv, paddingRight, isRightGravity = true)
        layoutChildVertically(
            itemRightTv,
            itemRightArrowIv.left - rightGap - itemRightTv.measuredWidth,
            isRightGravity = false
        )
        layoutChildVertically(
            itemStateIv,
            itemRightTv.left - stateGap - itemStateIv.measuredWidth,
            isRightGravity = false
        )
    }

    /**
     * Centers the child vertically in the row. With a row height of 104 and a child height of 40,
     * y is 32.
     */
    private fun layoutChildVertically(
        child: View, x: Int, isRightGravity: Boolean
    ) = layoutChild(
        child, x, y = ((measuredHeight - child.measuredHeight) / 2), isRightGravity
    )

    // isRightGravity 为 true 时 x 表示到右边缘的距离
    private fun layoutChild(
        child: View, x: Int, y: Int, isRightGravity: Boolean
    ): Unit = if (isRightGravity) {
        // Converts the distance from the right edge into a left coordinate, then lays the child
        // out with left gravity.
        layoutChild(child, measuredWidth - x - child.measuredWidth, y, false)
    } else {
        child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
    }

    /**
     * Shows the state icon and replaces the right text in one call. Nothing here hides the icon
     * again; that goes through the public itemStateIv.
     */
    fun setItemStateIconAndRightText(
        @DrawableRes icon: Int, itemRightText: CharSequence
    ) {
        itemStateIv.setImageResource(icon)
        itemStateIv.visibility = View.VISIBLE
        itemRightTv.text = itemRightText
    }

}
