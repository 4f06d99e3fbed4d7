/*
 * Lays out one key label and one value label in a row inside a CustomLayout, key on the left and
 * value filling the rest. Public properties forward text and styling to the two private
 * AppCompatTextView children. Each setter returns early when the new value equals the stored one,
 * so repeated assignments cause no view updates. XML attributes are read once in init and pushed
 * through those same setters. onMeasure sizes the key first and gives the leftover width to the
 * value, and onLayout places the value at the key's measured width.
 */
package com.rallato.clientapp.widget.keyvalueview

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.rallato.clientapp.widget.R

/**
 * 请注意：
 * 1.只有一个key
 * 2.一个value
 * 3.布局为左右结构，左键右值
 */
@SuppressLint("SetTextI18n")
class KeyValueView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * 将key的值颜色视图化
     */
    @ColorInt
    var keyColor: Int = 0xFFAAAFC0.toInt()
        set(value) {
            // Skips the view call when the color is unchanged. Init passes the current color as
            // the attribute default, so a missing keyColor attribute ends up here and does
            // nothing.
            if (field == value) {
                return
            }
            field = value
            keyView.setTextColor(keyColor)
        }
    var keyBold: Boolean = true
        set(value) {
            if (field == value) {
                return
            }
            field = value
            keyView.paint.isFakeBoldText = keyBold
        }

    @Dimension
    var keyTextSize: Float = 26.dpToPxF()
        set(value) {
            if (field == value) {
                return
            }
            field = value
            keyView.setTextSizeDp(keyTextSize)
        }

    @Dimension
    var valueTextSize: Float = 26.dpToPxF()
        set(value) {
            if (field == value) {
                return
            }
            field = value
            valueView.setTextSizeDp(valueTextSize)
        }

    /**
     * Declared after keyColor, keyBold and both text sizes because Kotlin runs property
     * initializers top to bottom. Placed above them, this block would read their unassigned
     * defaults (0, false, 0f) instead of the intended styling.
     */
    private val keyView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextSizeDp(this@KeyValueView.keyTextSize)
        setTextColor(keyColor)
        gravity = Gravity.START
        paint.isFakeBoldText = keyBold
        includeFontPadding = false
        this@KeyValueView.addView(this)
    }

    /**
     * 令value值颜色视图化
     */
    @ColorInt
    var valueColor: Int = ContextCompat.getColor(context, R.color.common_292A2D)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            valueView.setTextColor(this.valueColor)
        }

    /**
     * The same ordering rule applies: valueColor and valueTextSize are declared above so this
     * initializer sees their real values. The maxLines of 5 matches the valueMaxLines default.
     */
    private val valueView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextSizeDp(this@KeyValueView.valueTextSize)
        gravity = Gravity.START
        setTextColor(valueColor)
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 5
        includeFontPadding = false
        this@KeyValueView.addView(this)
    }

    /**
     * 将value最大行数值视图化
     */
    var valueMaxLines: Int = 5
        set(value) {
            if (field == value) {
                return
            }
            field = value
            valueView.maxLines = value
        }

    /**
     * 将value设置为文本
     */
    var value: CharSequence = ""
        set(value) {
            if (value == field) {
                return
            }
            field = value
            valueView.text = value
        }

    /**
     * 将key设置为文本
     */
    var key: String = ""
        set(value) {
            if (value == field) {
                return
            }
            field = value
            // Appends a full-width colon, so assigning "Name" shows "Name：".
            keyView.text = "$value："
        }

    init {
        attrs?.run {
            val typedArray = context.obtainStyledAttributes(this, R.styleable.KeyValueView)
            typedArray.getString(R.styleable.KeyValueView_keyName)?.also {
                keyView.text = "$it："
            }
            typedArray.getColor(R.styleable.KeyValueView_keyColor, keyColor).also {
                keyColor = it
            }
            typedArray.getBoolean(R.styleable.KeyValueView_keyBold, keyBold).also {
                keyBold = it
            }
            typedArray.getString(R.styleable.KeyValueView_value)?.also {
                value = it
            }
            typedArray.getColor(R.styleable.KeyValueView_valueColor, valueColor).also {
                valueColor = it
            }
            // Defaults to 1, not 5. A view inflated from XML without valueMaxLines shows a single
            // value line, while one created in code keeps 5.
            typedArray.getInt(R.styleable.KeyValueView_valueMaxLines, 1).also {
                valueMaxLines = it
            }
            typedArray.recycle()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The key starts at the origin, and the value's x offset equals the key's measured width,
        // so a wider key pushes the value right.
        keyView.layoutWithDirection(0, 0)
        valueView.layoutWithDirection(keyView.measuredWidth, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize =
            MeasureSpec.getSize(widthMeasureSpec)
        // The key is measured first with the parent's own specs, because its width decides how
        // much room is left for the value.
        measureChild(
            keyView,
            widthMeasureSpec,
            heightMeasureSpec
        )
        // The value gets an exact width equal to the leftover. With a 300 px spec and an 80 px
        // key, the value is measured at exactly 220 px and wraps or ellipsizes within that.
        measureChild(
            valueView,
            makeExactSpec(widthSize - keyView.measuredWidth),
            heightMeasureSpec
        )
        val widthMax =
            MeasureSpec.getSize(widthMeasureSpec)
        val kvw: Int =
            keyView.measuredWidth + valueView.measuredWidth//kv=key宽度+value宽度
        // Usually kvw equals the spec size, since the value takes exactly the remainder (80 + 220
        // = 300). Otherwise the parent's width spec is passed through unchanged. In both branches
        // the height follows only the value's measured height.
        if (kvw <= widthMax) {
            setMeasuredDimension(
                makeExactSpec(kvw),
                makeExactSpec(valueView.measuredHeight)
            )
        } else {
            setMeasuredDimension(
                widthMeasureSpec,
                makeExactSpec(valueView.measuredHeight)
            )
        }
    }

}
