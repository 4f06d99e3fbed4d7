/*
 * Lays out the notification prompt card by hand: a fixed 640dp wide white rounded panel holding a
 * title, a close icon, a description, a scrollable list of check-marked rows and a confirm button.
 * onMeasure adds the children's heights with fixed gaps and caps the list at 484dp. onLayout walks
 * the same top offsets to place them, so the two methods must change together. bindData fills in
 * the description, rebuilds the list rows from JSON, then asks for a new layout. The close and
 * confirm views are exposed so the host can attach click handlers.
 */
package com.rallato.client.webview.notify

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import org.json.JSONObject

class NotifyLayout(context:Context) :CustomLayout(context){
    private val layoutWidth = dpToPx(640)
    /**
     * Upper limit for the scroll view height; longer lists scroll inside it.
     */
    private val maxListHeight = dpToPx(484)
    private val titleView = AppCompatTextView(context)
    private val closeView = AppCompatImageView(context)
    private val descView = AppCompatTextView(context)
    private val confirmButton = AppCompatTextView(context)

    private val scrollView = ScrollView(context)
    private val listContainer = LinearLayoutCompat(context)
    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#E4E7EC")
        strokeWidth = dpToPxFloat(1)
        style = Paint.Style.FILL
    }
    /**
     * Divider between list rows: a 1dp strip starting 80dp from the left edge and ending 22dp
     * short of the right, so it does not span the full row.
     */
    inner class DividerDrawable : Drawable() {
        override fun draw(canvas: Canvas) {
            canvas.drawRect(
                dpToPxFloat(80).toFloat(),
                bounds.top.toFloat(),
                (bounds.right - dpToPxFloat(22)).toFloat(),
                bounds.bottom.toFloat(),
                dividerPaint
            )
        }

        override fun setAlpha(alpha: Int) {
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        override fun getOpacity(): Int = PixelFormat.TRANSPARENT

        /**
         * 1dp tall; onMeasure adds the same 1dp per divider, so changing this height needs the
         * same change there.
         */
        override fun getIntrinsicHeight(): Int = dpToPx(1)
    }
    init {
        titleView.apply {
            layoutParams = ViewGroup.LayoutParams(-2, -2)
            text = "打开消息通知"
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(32))
            paint.isFakeBoldText = true
            setTextColor(Color.parseColor("#292A2D"))
        }
        addView(titleView)
        closeView.apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(32),dpToPx(32))
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_notify_layout_close)
            icon?.setTint(Color.parseColor("#292A2D"))
            icon?.setBounds(0,dpToPx(32),0,dpToPx(32))
            setImageDrawable(icon)
        }
        addView(closeView)
        descView.apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(544),-2)
            text = "及时获取消息、服务订单、优惠信息等最新状态通知"
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(28))
            paint.isFakeBoldText = false
            setTextColor(Color.parseColor("#63656A"))
        }
        addView(descView)
        confirmButton.apply {
            layoutParams = ViewGroup.MarginLayoutParams(dpToPx(560),dpToPx(88))
            setTextColor(-1)
            setTextSizePx(dpToPxFloat(32))
            paint.isFakeBoldText = true
            gravity = Gravity.CENTER
            background = solidRoundRect(
                color = Color.parseColor("#3981F4"),
                radius = dpToPxFloat(16)
            )
            text = "开启通知"
            isEnabled = true
        }
        addView(confirmButton)

        // 560dp wide with wrap height; its real height is bounded by the spec built in onMeasure.
        scrollView.apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(560),-2)
        }
        addView(scrollView)
        listContainer.apply {
            layoutParams = ViewGroup.LayoutParams(-1,-1)
            orientation = LinearLayoutCompat.VERTICAL
            background = solidRoundRect(
                color = Color.parseColor("#F8F9FA"),
                radius = dpToPxFloat(20)
            )
            // SHOW_DIVIDER_MIDDLE puts a divider only between rows, none before the first or after
            // the last, which is why onMeasure counts childCount - 1 of them.
            dividerDrawable = DividerDrawable()
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
        }
        // -1 is the white color int, which gives the card a white rounded background.
        background = solidRoundRect(-1,dpToPxFloat(32))
        scrollView.addView(listContainer)
    }

    /**
     * Builds one list row: a 32dp check icon at the top left with 32dp margins, a bold one-line
     * title to its right, and a two-line subtitle under the title sharing its start and end. The
     * views are tied together by generated ids, so each id must be set before another view's
     * constraint reads it.
     */
    private fun createInfoItem(title:String,subTitle:String):ConstraintLayout{
        val layout = ConstraintLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(-1,-2)
        val check = AppCompatImageView(layout.context)
        check.setBackgroundResource(R.mipmap.common_check_checked)
        val layoutParams = ConstraintLayout.LayoutParams(dpToPx(32),dpToPx(32))
        layoutParams.startToStart = ConstraintSet.PARENT_ID
        layoutParams.topToTop = ConstraintSet.PARENT_ID
        layoutParams.setMargins(dpToPx(32),dpToPx(32),0,0)
        check.layoutParams = layoutParams
        check.id = View.generateViewId()
        val iTitle =  AppCompatTextView(layout.context)
        iTitle.apply {
            setTextSizePx(dpToPxFloat(26))
            paint.isFakeBoldText = true
            setTextColor(Color.parseColor("#292A2D"))
            maxLines = 1
        }
        // Width 0 lets the constraints decide: the title stretches from the check icon plus 14dp
        // to the parent end minus 22dp.
        val iParams = ConstraintLayout.LayoutParams(0,-2)
        iParams.startToEnd = check.id
        iParams.topToTop = ConstraintSet.PARENT_ID
        iParams.endToEnd = ConstraintSet.PARENT_ID
        iParams.setMargins(dpToPx(14),dpToPx(30),dpToPx(22),0)
        iTitle.layoutParams = iParams
        iTitle.text = title
        iTitle.id = View.generateViewId()
        val sTitle = AppCompatTextView(layout.context)
        sTitle.apply {
            setTextSizePx(dpToPxFloat(24))
            setTextColor(Color.parseColor("#909DB2"))
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
        val sParams = ConstraintLayout.LayoutParams(0,-2)
        sParams.startToStart = iTitle.id
        sParams.endToEnd = iTitle.id
        sParams.topToBottom = iTitle.id
        // Pinning the subtitle to the parent bottom with a 24dp margin lets the row take its
        // height from the text.
        sParams.bottomToBottom = ConstraintSet.PARENT_ID
        sParams.setMargins(0,dpToPx(1),0,dpToPx(24))
        sTitle.layoutParams = sParams
        sTitle.text = subTitle
        sTitle.id = View.generateViewId()

        val p = iTitle.layoutParams as ConstraintLayout.LayoutParams
        // Linking the title's bottom to the subtitle's top, while the subtitle's top is linked to
        // the title, forms a vertical chain between the two; this needs sTitle.id, which is set
        // just above.
        p.bottomToTop = sTitle.id


        layout.addView(check)
        layout.addView(iTitle)
        layout.addView(sTitle)

        return layout
    }

    /**
     * Places the children top-down with the same gaps onMeasure adds: 48dp, title, 24dp,
     * description, 32dp, list, 34dp, button. For example, a 40px title at density 1 puts the
     * description at 48 + 40 + 24 = 112.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = 0
        top += dpToPx(48)
        titleView.layoutCenterHorizontal(top)
        top += titleView.measuredHeight
        top += dpToPx(24)

        // The close icon is placed apart from the running offset, 24dp from the top and 24dp in
        // from the card's right edge.
        closeView.layoutWithDirection(
            measuredWidth - closeView.measuredWidth - dpToPx(24),
            dpToPx(24)
        )
        descView.layoutCenterHorizontal(top)
        top += descView.measuredHeight
        top += dpToPx(32)

        scrollView.layoutCenterHorizontal(top)
        top += scrollView.measuredHeight
        top += dpToPx(34)

        confirmButton.layoutCenterHorizontal(top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is always layoutWidth, whatever the parent offers, and children are measured
        // against that exact width.
        val spec = makeExactSpec(layoutWidth)
        measureChild(titleView,spec,heightMeasureSpec)
        measureChild(closeView,spec,heightMeasureSpec)
        measureChild(descView,spec,heightMeasureSpec)
        measureChild(confirmButton,spec,heightMeasureSpec)

        var height = 0
        height += dpToPx(48)
        height += titleView.measuredHeight
        height += dpToPx(24)
        height += descView.measuredHeight
        height += dpToPx(32)

        // Items are measured at 560dp, the same width as the scroll view.
        val specChild = makeExactSpec(dpToPx(560))
        var listHeight = 0
        // Sums the item heights and the dividers between them to size the scroll view.
        listContainer.children.forEach {
            measureChild(it,specChild,heightMeasureSpec)
            listHeight+=it.measuredHeight
        }
        // One 1dp divider per gap: three rows of 100px each at density 1 give 300 + 2 = 302.
        if (listContainer.childCount > 1) listHeight += (listContainer.childCount - 1) * dpToPx(1)
        // Caps the list at maxListHeight: rows summing to 600dp get a scroll view of at most 484dp
        // whose content scrolls, and an empty list gets 0.
        val scrollSpec = makeExactSpec(if (listHeight>maxListHeight) maxListHeight else listHeight)
        measureChild(scrollView,spec,scrollSpec)
        height+=scrollView.measuredHeight
        height+=dpToPx(34)

        height+=confirmButton.measuredHeight
        // Adds 40dp of bottom space under the button, which onLayout leaves empty.
        height+=dpToPx(40)

        setMeasuredDimension(layoutWidth,height)
    }

    /**
     * Exposed so the host activity can attach its own click handlers.
     */
    val btnConfirm: AppCompatTextView
        get() = confirmButton
    val closedView: AppCompatImageView
        get() = closeView

    /**
     * getJSONArray throws if "infoList" is missing or is not an array, while optString returns
     * empty text for missing strings.
     */
    fun bindData(data:JSONObject){
        val describe = data.optString("describe")
        val infoList = data.getJSONArray("infoList")

        // An empty or missing description keeps the built-in default text.
        descView.text = if (describe.isNullOrEmpty()) "及时获取消息、服务订单、优惠信息等最新状态通知" else describe

        // Clears the earlier rows, so binding again replaces the list instead of appending to it.
        listContainer.removeAllViews()
        val size = infoList.length()
        for (i in 0 until size){
            val it = infoList.getJSONObject(i)
            val itemTitle = it.optString("title")
            val itemSubTitle = it.optString("subTitle")
            // Rows missing either title or subTitle are skipped, so the list can hold fewer rows
            // than the array.
            if (itemTitle.isNullOrEmpty() || itemSubTitle.isNullOrEmpty()) continue
            listContainer.addView(createInfoItem(itemTitle,itemSubTitle))
        }
        // Triggers onMeasure again so the new rows and description can change the card's height.
        requestLayout()
    }

}
