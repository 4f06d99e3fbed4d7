/*
 * Draws one user row of a signature's detail list. The name, creation date and authentication
 * status are stacked on the left, a cancel-authorization button sits at the top right, and a
 * divider runs along the bottom. The init block creates the five children once. bindData fills
 * them from a model and stores that model for the button's click. onMeasure and onLayout must use
 * the same vertical gaps so that the computed height ends where the divider is placed.
 */
package com.rallato.clientapp.signature.manager.adapter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color

import com.rallato.client.identification.R
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.signature.manager.bean.SignatureManagerModel
import com.rallato.clientapp.vendor.utils.setTextSizePx

import app.util4.DateUtils
import app.util4.parseLongOrZero

/**
 * 电子签章详情内部的用户列表
 */
class SignatureUserItem
@JvmOverloads
constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0,
    private var clickDelete: (SignatureManagerModel) -> Unit = {}
) : CustomLayout(context, attr, def) {

    // Serves as the left inset of the text column and as the top and bottom gap; onMeasure adds it
    // twice to the height.
    private val sidePadding = 32.dp
    // Gap between the button and the right edge, because the button is laid out right-to-left.
    private val actionMargin = 24.dp

    private val nameView: AppCompatTextView

    private val timeView: AppCompatTextView
    private val statusView: AppCompatTextView

    private val authButton: AppCompatTextView
    private val dividerView: View

    // Set only by bindData and null until the first bind, so a button click before then does
    // nothing.
    private var signatureModel: SignatureManagerModel? = null

    init {
        nameView = AppCompatTextView(context).also {
            it.setTextSizePx(32.dpf)
            it.setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
            addView(it)
        }
        timeView = AppCompatTextView(context).also {
            it.setTextSizePx(28.dpf)
            it.setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
            addView(it)
        }
        statusView = AppCompatTextView(context).also {
            it.setTextSizePx(28.dpf)
            it.setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
            addView(it)
        }
        authButton = AppCompatTextView(context).also {
            it.background =
                ContextCompat.getDrawable(context, R.drawable.common_shape_solid_white_radius_8pt_stroke_999)
            it.gravity = Gravity.CENTER
            it.setTextSizePx(26.dpf)
            it.setTextColor(ContextCompat.getColor(context, R.color.common_575757))
            it.text = "取消授权"
            it.layoutParams = ViewGroup.LayoutParams(140.dp, 56.dp)
            // The model is read at click time, so a reused row reports whichever model was bound
            // last.
            it.setOnClickListener {
                signatureModel?.also {
                    clickDelete(it)
                }
            }
            addView(it)
        }
        dividerView = View(context).also {
            it.setBackgroundColor(ContextCompat.getColor(context, R.color.common_ddd))
            // Full width and 1.dp tall. Margin-style params make onMeasure measure it with
            // margins, and its left margin equals sidePadding so it lines up with the text.
            it.layoutParams = ViewGroup.MarginLayoutParams(-1, 1.dp).also { lp ->
                lp.leftMargin = 32.dp
            }
            addView(it)
        }
        setBackgroundColor(Color.WHITE)

    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        var offsetH = sidePadding
        nameView.layoutWithDirection(sidePadding, offsetH)

        // Each text row starts 4.dp below the previous one, the same gaps that onMeasure adds.
        offsetH = nameView.bottom + 4.dp
        timeView.layoutWithDirection(sidePadding, offsetH)

        offsetH = timeView.bottom + 4.dp
        statusView.layoutWithDirection(sidePadding, offsetH)

        offsetH = sidePadding

        // Placed against the right edge at the same top as the name, independent of the text rows.
        authButton.layoutWithDirection(actionMargin, offsetH, isRightToLeft = true)

        // The divider sits sidePadding below the status text, which matches the bottom padding
        // counted in onMeasure.
        offsetH = statusView.bottom + sidePadding
        dividerView.layoutWithDirection(sidePadding, offsetH)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (tableIndex in 0 until childCount) {
            val childView = getChildAt(tableIndex)
            // Children set to GONE are not measured, for example the button on an admin row.
            if (childView.visibility == View.GONE) {
                continue
            }
            if (childView.layoutParams is MarginLayoutParams) {
                measureChildWithMargins(
                    childView,
                    widthMeasureSpec, 0, heightMeasureSpec, 0
                )
            } else {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            }
        }

        // Height is the top padding, the three texts, both 4.dp gaps, the bottom padding and the
        // divider. The button is not counted because it overlaps the text rows on the right.
        var height = sidePadding
        height += nameView.measuredHeight
        height += timeView.measuredHeight
        height += 4.dp
        height += statusView.measuredHeight
        height += 4.dp
        height += sidePadding
        height += dividerView.measuredHeight
        val width = widthMeasureSpec
        val heightSpec = height
        setMeasuredDimension(makeExactSpec(width), makeExactSpec(heightSpec))
    }

    fun bindData(data: SignatureManagerModel) {
        this.signatureModel = data
        // Admin rows hide the cancel button and every other row shows it. This also restores a
        // button that an earlier bind of a reused view had hidden.
        authButton.visibility = if (data.isSuperMan) {
            View.GONE
        } else {
            View.VISIBLE
        }
        nameView.text = data.userName
        // The label keeps the view's grey while the date is colored dark. createTime is a string,
        // parsed to a long before formatting.
        timeView.text = buildSpannedString {
            append("时间：")
            color(ContextCompat.getColor(context, R.color.common_0a0a17)) {
                append(DateUtils.formatDay(data.createTime.parseLongOrZero()))
            }
        }
        statusView.text = buildSpannedString {
            append("状态：")
            // Color and text both come from the model's authentication flag: authenticationStatus
            // 1 gives 已认证 in common_3e59cc, and anything else gives 未认证 in common_ED5F64.
            color(ContextCompat.getColor(context, data.authColor())) {
                append(data.authString())
            }
        }
    }
}
