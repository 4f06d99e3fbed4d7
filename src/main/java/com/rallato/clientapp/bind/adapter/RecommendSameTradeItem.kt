/*
 * Shows one recommended company as a white row: logo on the left, a name of up to two lines beside
 * it, and a monitor button at the right edge. bind stores the bean and sets the name, logo and
 * button label and colour. A tap on the button passes the stored bean to onClickMonitor. onMeasure
 * fits the name into the width left after the logo, the button and four paddings. onLayout centres
 * each child vertically.
 */
package com.rallato.clientapp.bind.adapter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util4.ImageLoader
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.management.bean.BindCompanyTradeBean
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * One recommended peer company: its logo, its name and a monitor button that reads "已监控" once
 * the company is monitored. Bound by RecommendSameTradeHolder.
 */
class RecommendSameTradeItem @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**
     * The default does nothing; the list adapter replaces it as it creates the row.
     */
    var onClickMonitor: (BindCompanyTradeBean) -> Unit = {}

    /**
     * This holds the bean from the last bind, so a tap before any bind does nothing.
     */
    private var data: BindCompanyTradeBean? = null
    /**
     * Twenty-four dp is used above and below the row and on each side of the name.
     */
    private val padding = dpToPx(24)
    private val logoView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(80), dpToPx(80))
    }
    private val nameView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(30))
        setTextColor(Color.parseColor("#0C0B17"))
        maxLines = 2
    }
    private val monitorView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(26))
        gravity = Gravity.CENTER
        setPadding(dpToPx(20), dpToPx(8), dpToPx(20), dpToPx(8))
        // The bean is read at tap time, so a recycled row reports the company it shows now.
        setOnClickListener { data?.let(onClickMonitor) }
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(logoView)
        addView(nameView)
        addView(monitorView)
    }

    fun bind(bean: BindCompanyTradeBean) {
        data = bean
        // A null name shows as empty text.
        nameView.text = bean.name.orEmpty()
        ImageLoader.loadImage(context, bean.logo_url, logoView)
        // Both the label and the colour are set in each branch, so a recycled row never keeps the
        // previous company's state.
        if (bean.isAlreadyMonitor) {
            monitorView.text = "已监控"
            monitorView.setTextColor(Color.parseColor("#A7B0BD"))
        } else {
            monitorView.text = "监控"
            monitorView.setTextColor(Color.parseColor("#3E59CC"))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = widthMeasureSpec.getMeasureSize()
        // All children are measured first so that the logo and button widths are known; the name
        // is then measured again with its narrower width.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // For example, width 1000, padding 30, a 100 logo and a 150 button leave 1000 - 120 - 100
        // - 150 = 630 for the name.
        val nameWidth = width - padding * 4 - logoView.measuredWidth - monitorView.measuredWidth
        // AT_MOST lets a short name stay narrow, and an unspecified height lets both lines fit.
        nameView.measure(
            MeasureSpec.makeMeasureSpec(nameWidth.coerceAtLeast(0), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        // The row's height is the taller of the logo and the name, plus padding above and below;
        // the button does not count.
        setMeasuredDimension(width, maxOf(logoView.measuredHeight, nameView.measuredHeight) + padding * 2)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        logoView.layoutCenterVertical(padding)
        nameView.layoutCenterVertical(logoView.right + padding)
        // The button is placed one padding in from the right edge.
        monitorView.layoutCenterVertical(padding, isRightToLeft = true)
    }
}
