/*
 * Shows a card that stacks an icon, a title, a centered message and a full-width button in one
 * vertical column on a white rounded background. The init block creates and adds the four
 * children. onMeasure sums their heights with fixed dp gaps, and onLayout walks the same gaps
 * downward to place each child. The gap values are repeated in both methods and must stay in step,
 * or the measured height will not match where the children end up.
 */
package com.rallato.clientapp.me.stay.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CompleteLayout(context: Context) : CustomLayout(context) {
    private val iconView: AppCompatImageView
    private val titleView: AppCompatTextView
    private val messageView: AppCompatTextView
    /**
     * btnOk is the only child visible outside the class, while the other three views stay private.
     */
    val btnOk: AppCompatTextView

    @SensorsDataInstrumented
    private fun onViewClick(view: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // y is a running top offset: each child is placed at y, then y advances by that child's
        // height plus the next gap, so the title starts at 80 + 152 + 38 = 270dp.
        var y = dpToPx(80)
        layoutCenterHorizontal(iconView, y)
        y += iconView.measuredHeight + dpToPx(38)

        layoutCenterHorizontal(titleView, y)
        y += titleView.measuredHeight + dpToPx(20)
        (messageView.layoutParams as MarginLayoutParams).run {
            messageView.layoutWithDirection(leftMargin, y)
            y += messageView.measuredHeight + dpToPx(56)
        }

        (btnOk.layoutParams as MarginLayoutParams).run {
            btnOk.layoutWithDirection(leftMargin, y)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(iconView, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        // The message and button use measureChildWithMargins because init gives them
        // MarginLayoutParams, so their horizontal margins come out of the available width.
        measureChildWithMargins(messageView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(btnOk, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // The total height is the four gaps of 80, 38, 20 and 56dp, plus a 20dp bottom pad, plus
        // each child's measured height. heightMeasureSpec does not limit this value.
        var h = dpToPx(80) + iconView.measuredHeight + dpToPx(38) + titleView.measuredHeight + dpToPx(20) + messageView.measuredHeight + dpToPx(56) + btnOk.measuredHeight + dpToPx(20)

        setMeasuredDimension(getMeasureSize(widthMeasureSpec), h)
    }
    init {
        iconView = AppCompatImageView(context).also { imageView ->
            imageView.layoutParams = ViewGroup.LayoutParams(dpToPx(152), dpToPx(152))
            imageView.background = ContextCompat.getDrawable(context, R.drawable.icon_stay_succeed)
            addView(imageView)
        }
        titleView = AppCompatTextView(context).also { textView ->
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.text = "预约成功"
            textView.setTextSizeDp(dpToPxFloat(36))
            textView.setTextColor(Color.parseColor("#292A2D"))
            textView.paint.isFakeBoldText = true
            addView(textView)
        }
        messageView = AppCompatTextView(context).also { textView ->
            textView.layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The 92dp side margins narrow the message so it wraps and centers inside a
                // slimmer column.
                setMargins(dpToPx(92), 0, dpToPx(92), 0)
            }
            textView.text = "提交预约信息成功，我们的专家会在24小时内\n给您来电，请注意接听"
            textView.gravity = Gravity.CENTER
            textView.setTextSizeDp(dpToPxFloat(28))
            textView.setTextColor(Color.parseColor("#292A2D"))
            addView(textView)
        }
        btnOk = AppCompatTextView(context).also { textView ->
            textView.layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88)).apply {
                setMargins(dpToPx(32), 0, dpToPx(32), 0)
            }
            textView.setTextColor(Color.WHITE)
            textView.setTextSizeDp(dpToPxFloat(32))
            textView.paint.isFakeBoldText = true
            textView.gravity = Gravity.CENTER
            textView.background = solidRoundRect(Color.parseColor("#3981F4"), dpToPxFloat(16))
            textView.text = "我知道了"
            textView.isEnabled = true
            addView(textView)
        }
        background = solidCornersRect(Color.WHITE, dpToPxFloat(32), dpToPxFloat(32))

        // The listener sits on the whole layout, not on btnOk.
        setOnClickListener {
            onViewClick(it)
        }

    }
}
