/*
 * Builds a settings row from an inflated layout, with left and right texts and a right-side arrow,
 * red dot, lock, check mark and switch. The init block reads the CommonItemTextView attributes
 * once to set the texts, colors, sizes, arrow and lock. After that, callers change the row through
 * the setters and properties, and each of them writes straight to its child view. The switch state
 * is not stored here; it is read from and written to the SwitchButton itself, and the top-level
 * extension functions forward to these members.
 */
package com.rallato.clientapp.vendor

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.rallato.clientapp.commonres.R
import com.rallato.clientapp.vendor.switchbuttom.SwitchButton

/**
 * 通用设置项
 */
class CommonItemTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textLeft: TextView
    private val textRight: TextView
    private val imageRightArrow: ImageView

    // 右侧小红点
    private val imageRedDot: ImageView
    private val imageLock: ImageView
    private val imageChecked: ImageView
    private val switchButton: SwitchButton

    init {
        // Inflating with attachToRoot true puts the layout inside this LinearLayout. It must run
        // first, because every findViewById below searches the views it adds.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_common_item_textview, this, true)
        textLeft = findViewById(R.id.tv_common_item_text_left)
        textRight = findViewById(R.id.tv_common_item_text_right)
        imageRightArrow = findViewById(R.id.iv_common_item_image_right)
        imageRedDot = findViewById(R.id.iv_common_item_red_dot)
        imageLock = findViewById(R.id.iv_common_item_image_lock)
        imageChecked = findViewById(R.id.iv_common_item_image_checked)
        switchButton = findViewById(R.id.swb_common_item_switch)

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CommonItemTextView)
        textLeft.text = typedArray.getString(R.styleable.CommonItemTextView_leftText)
        textRight.text = typedArray.getString(R.styleable.CommonItemTextView_rightText)
        textLeft.setTextColor(
            typedArray.getColor(
                R.styleable.CommonItemTextView_leftTextColor,
                context.resources.getColor(R.color.common_222222)
            )
        )
        textRight.setTextColor(
            typedArray.getColor(
                R.styleable.CommonItemTextView_rightTextColor,
                context.resources.getColor(R.color.common_222222)
            )
        )
        // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid scaling it
        // a second time. An unset size falls back to the common_32 dimension.
        textLeft.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            typedArray.getDimension(
                R.styleable.CommonItemTextView_leftTextSize,
                context.resources.getDimension(R.dimen.common_32)
            )
        )
        textRight.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            typedArray.getDimension(
                R.styleable.CommonItemTextView_rightTextSize,
                context.resources.getDimension(R.dimen.common_32)
            )
        )
        // The arrow stays GONE unless showRightArrows is true, so by default it takes no space.
        imageRightArrow.visibility =
            if (typedArray.getBoolean(R.styleable.CommonItemTextView_showRightArrows, false)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        setItemRightLockShow(
            typedArray.getBoolean(
                R.styleable.CommonItemTextView_showLockImage,
                false
            )
        )
        // Recycled after the last read, so the array must not be used past this line.
        typedArray.recycle()
    }

    /**
     * Maps the flag to VISIBLE or GONE. GONE also frees the view's space in the row, unlike
     * INVISIBLE.
     */
    private fun setViewShown(v: View, isShow: Boolean) {
        v.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 开关打开关闭切换
     */
    fun toggleSwitch() {
        // Sets the switch to the opposite of its current state as read from the SwitchButton: open
        // becomes closed and closed becomes open.
        itemRightSwitchState = when (!itemRightSwitchState) {
            true -> true
            false -> false
        }
    }

    /**
     * 右侧开关
     */
    var itemRightSwitchState: Boolean
        get() = switchButton.isOpen
        set(isOpen) {
            // Every write makes the switch visible first, so setting the state also reveals a
            // switch that was hidden.
            setViewShown(switchButton, true)
            if (isOpen) {
                switchButton.showOpen()
            } else {
                switchButton.showClosed()
            }
        }

    /**
     * 右侧文字
     */
    var itemRightText: String
        get() = textRight.text.toString()
        set(str) {
            // Writing the right text also reveals the view. The getter returns only the text,
            // never a hint set by setItemRightHintText, so with only a hint it returns an empty
            // string.
            textRight.visibility = View.VISIBLE
            textRight.text = str
        }

    /**
     * 左侧文字
     */
    fun setItemLeftText(str: String) {
        // Reveals the left text whatever its earlier visibility was.
        textLeft.visibility = View.VISIBLE
        textLeft.text = str
    }

    /**
     * 右侧勾选
     */
    fun setItemRightCheckedShow(isShow: Boolean) {
        setViewShown(imageChecked, isShow)
    }

    /**
     * 右侧提示文字
     */
    fun setItemRightHintText(str: String) {
        textRight.visibility = View.VISIBLE
        // Sets a hint that shows while the right text is empty, and reveals the view the same way
        // the text setter does.
        textRight.hint = str
    }

    /**
     * 显示右侧锁icon
     */
    fun setItemRightLockShow(isShow: Boolean) {
        setViewShown(imageLock, isShow)
    }

    /**
     * 显示右侧小红点
     * @param isShow 是否显示
     */
    fun setItemRightRedDotShow(isShow: Boolean) {
        setViewShown(imageRedDot, isShow)
    }

    fun setSwitchOnClickListener(l: OnClickListener) {
        switchButton.setOnClickListener(l)
    }
}

// The setting screens call the right-side state in getter/setter form.
fun CommonItemTextView.setItemRightText(str: String) { itemRightText = str }
/**
 * Each of these delegates to the matching member, so side effects such as revealing the view
 * happen here too.
 */
fun CommonItemTextView.getItemRightText(): String = itemRightText
fun CommonItemTextView.setItemRightSwitchState(isOpen: Boolean) { itemRightSwitchState = isOpen }
fun CommonItemTextView.getItemRightSwitchState(): Boolean = itemRightSwitchState
fun CommonItemTextView.toggleSwitchState() = toggleSwitch()
