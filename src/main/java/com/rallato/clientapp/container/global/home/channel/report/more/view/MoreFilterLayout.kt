/*
 * Assembles the full more-filter panel: a header with a title and a close icon, a scrolling list
 * of filter sections, and the BottomView action bar. Two MoreFilterView sections and three
 * ChoiceView sections are created here but filled elsewhere; they are public fields, so the owner
 * can set their data and listeners. onMeasure gives the header and the bottom bar 112dp each and
 * the scroll area the rest, and onLayout places the three regions to match.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizeDp

class MoreFilterLayout(context: Context) : CustomLayout(context) {

    private val titleView = AppCompatTextView(context).apply {
        setTextSizeDp(dpToPxFloat(32))
        setTextColor(Color.parseColor("#292A2D"))
        text = "更多筛选"
        paint.isFakeBoldText = true
    }.apply { addView(this) }

    /**
     * measureChild reads these layout params, which fix the close icon at 44dp square.
     */
    val closed = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(44.dp, 44.dp)
        val drawable = ContextCompat.getDrawable(context, R.drawable.common_icon_dialog_close)?.apply {
            setTint(Color.parseColor("#292A2D"))
            setBounds(0, 0, 24.dp, 24.dp)
        }
        background = drawable
    }.apply { addView(this) }

    val bottomView = BottomView(context).also {
        addView(it)
    }

    /**
     * These sections have no title or chips until setData is called on them.
     */
    val reportLen = MoreFilterView(context)

    val feature = MoreFilterView(context)

    val publication = ChoiceView(context).apply {
        titleView.text = "发布机构"
        inputView.text = "选择发布机构"
    }

    val stock = ChoiceView(context).apply {
        titleView.text = "股票"
        inputView.text = "选择涉及股票"
    }

    val author = ChoiceView(context).apply {
        titleView.text = "报告作者"
        inputView.text = "选择报告作者"
    }

    /**
     * The horizontal padding insets every section by 24dp; the vertical scroll bar is hidden.
     */
    private val scrollView = ScrollView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setPadding(24.dp, 0, 24.dp, 0)
        isVerticalScrollBarEnabled = false
    }.also { addView(it) }

    init {
        setBackground(solidCornersRect(Color.WHITE, dpToPxFloat(24), dpToPxFloat(24)))

        // The order of the addView calls is the top-to-bottom order of the sections.
        val scrollContentView = LinearLayoutCompat(context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(reportLen)
            addView(feature)
            addView(publication)
            addView(stock)
            addView(author)
        }
        // Invisible divider used only as vertical spacing between sections
        scrollContentView.dividerDrawable = object : Drawable() {
            override fun draw(canvas: Canvas) {
            }

            override fun setAlpha(alpha: Int) {

            }

            override fun getOpacity(): Int {
                return PixelFormat.TRANSLUCENT
            }

            override fun getIntrinsicHeight(): Int {
                return 52.dp
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {

            }

        }
        scrollContentView.showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE or LinearLayoutCompat.SHOW_DIVIDER_END

        scrollView.addView(scrollContentView)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(closed, widthMeasureSpec, heightMeasureSpec)
        measureChild(bottomView, widthMeasureSpec, heightMeasureSpec)
        // The header area and the bottom bar each take 112dp
        measureChild(scrollView, widthMeasureSpec, (heightMeasureSpec.getMeasureSize() - 112.dp - 112.dp).makeExactSpec())
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        titleView.layoutCenterHorizontal(44.dp)
        // The icon's right edge sits 24dp from the panel's right side, and the y offset centres
        // the icon on the title's height.
        closed.layoutWithDirection(measuredWidth - closed.measuredWidth - 24.dp, titleView.top + (titleView.measuredHeight - closed.measuredHeight) / 2)
        // The scroll area starts under the 112dp header, and the bottom bar fills the last 112dp,
        // which matches BottomView's fixed height.
        scrollView.layoutWithDirection(0, 112.dp)
        bottomView.layoutWithDirection(0, measuredHeight - 112.dp)
    }
}
