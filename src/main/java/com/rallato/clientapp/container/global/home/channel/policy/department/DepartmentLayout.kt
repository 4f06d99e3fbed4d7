/*
 * Department picker: a search input on top, with two equal-width columns below it. The left column
 * is a SmartRefreshLayout wrapping the first-level RecyclerView; the right is the
 * SecondLevelLayout. A SearchLayout overlay, hidden at first, covers the full width below the
 * input and is measured and laid out only while visible. onMeasure gives the columns exactly the
 * height left under the input, and onLayout stacks them at that offset. onDraw tints the right
 * column's area, and the touch listener clears the input's focus when the layout itself is tapped
 * while the overlay is hidden.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import drawable.ClearIconDrawable
import drawable.SearchInputBackground

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.policy.department.search.SearchLayout
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 机构选择
 */
@SuppressLint("ClickableViewAccessibility")
class DepartmentLayout @JvmOverloads constructor(
    context: Context,
) : CustomLayout(context) {

    /**
     * 所有的一级机构
     */
    val firstLevel: RecyclerView

    /**
     * 下拉刷新布局
     */
    val refreshLayout: SmartRefreshLayout

    /**
     * 二级部门布局
     */
    val secondLevelLayout: SecondLevelLayout

    /**
     * 机构搜索输入框
     */
    val input: ClearEditText

    /**
     * 发文机构搜索布局
     */
    val searchLayout: SearchLayout

    init {
        firstLevel = RecyclerView(context).apply {
            // With nested scrolling off, the list does not dispatch nested scroll events to its
            // parents.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        refreshLayout = SmartRefreshLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Load-more stays possible even when the list does not fill the column,
            // pull-to-refresh is turned off below, and overscroll bounce and drag are disabled.
            setEnableLoadMoreWhenContentNotFull(true)
            setEnableOverScrollBounce(false)
            setEnableOverScrollDrag(false)
            addView(firstLevel)
            setEnableRefresh(false)
        }
        secondLevelLayout = SecondLevelLayout(context)
        input = createInput()
        searchLayout = SearchLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            // Hidden at first; onMeasure and onLayout skip it until it is made visible.
            visibility = View.GONE
        }
        /**
         * 添加到父容器
         */
        setWillNotDraw(false)
        // Children added later are drawn above earlier ones, so searchLayout, added last, covers
        // the two columns when shown.
        addView(input)
        addView(refreshLayout)
        addView(secondLevelLayout)
        addView(searchLayout)
        // The listener returns true for every event, so the whole gesture on this layout is
        // delivered here. touching is set only if the overlay was hidden at ACTION_DOWN, so a tap
        // clears the input's focus only in that case. Cancel resets the flag without clearing
        // focus.
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {//手指落下
                    if (searchLayout.visibility != View.VISIBLE) {
                        touching = true
                    }
                }
                MotionEvent.ACTION_UP -> {//手指抬起
                    //按下时搜索布局未显示，则抬起时让输入框失去焦点
                    if (touching) {
                        input.clearFocus()
                    }
                    touching = false
                }
                MotionEvent.ACTION_CANCEL -> {//手指取消
                    touching = false
                }
            }
            true
        }
    }

    /**
     * 创建搜索框
     */
    private fun createInput(): ClearEditText {
        // The input is 70dp tall with margins of 32dp at the sides, 21dp above and 23dp below.
        // onMeasure and onLayout read these margins to work out where the columns start.
        return ClearEditText(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                70.dp,
            ).apply {
                setMargins(32.dp, 21.dp, 32.dp, 23.dp)
            }
            setTextSizePx(32.dpF)
            setTextColor(Color.parseColor("#292A2D"))
            background = SearchInputBackground(context)
            hint = "请输入政府部门"
            // The keyboard action is set to "next" rather than "done" or "search".
            imeOptions = EditorInfo.IME_ACTION_NEXT
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setClearDrawable(ClearIconDrawable(context))
            setPadding(68.dp, 15.dp, 15.dp, 15.dp)
            setHintTextColor(Color.parseColor("#C8CDD4"))
            // textCursorDrawable can only be set from API 29, so older devices keep the default
            // cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val drawable = Color.parseColor("#3981F4").solidRoundRect(1.dpF)
                drawable.setSize(2.dp, 32.dp)
                drawable.setBounds(0, 0, 2.dp, 32.dp)
                textCursorDrawable = drawable
            }
            // Single-line input with end ellipsis, so long text is cut off instead of wrapping.
            ellipsize = TextUtils.TruncateAt.END
            isSingleLine = true
        }
    }

    /**
     * One Paint kept for the whole view and recoloured inside onDraw instead of being allocated on
     * each draw.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * Runs because init calls setWillNotDraw(false). It fills the area right of refreshLayout,
     * from the bottom of the input's margin to the bottom of the view, which is the second-level
     * column's background.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = Color.parseColor("#F9F9FA")
        val inputHeight =
            input.measuredHeight + (input.layoutParams as MarginLayoutParams).topMargin + (input.layoutParams as MarginLayoutParams).bottomMargin
        canvas.drawRect(
            refreshLayout.right.toFloat(),
            inputHeight.toFloat(),
            this.measuredWidth.toFloat(),
            this.measuredHeight.toFloat(),
            paint
        )
        paint.color = Color.parseColor("#F2F3F5")
    }

    /**
     * Records whether the current gesture began while the search overlay was hidden.
     */
    private var touching: Boolean = false

    /**
     * Centres the input at its top margin. Everything else starts at the input's height plus both
     * margins: a 70dp input with 21dp and 23dp margins puts the columns and overlay at 114dp.
     * secondLevelLayout starts where refreshLayout ends.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutCenterHorizontal(input, (input.layoutParams as MarginLayoutParams).topMargin)
        val inputHeight =
            input.measuredHeight + (input.layoutParams as MarginLayoutParams).topMargin + (input.layoutParams as MarginLayoutParams).bottomMargin
        refreshLayout.layout(0, inputHeight)
        secondLevelLayout.layout(refreshLayout.right, inputHeight)
        if (searchLayout.visibility == View.VISIBLE) {
            searchLayout.layout(0, inputHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width and height below are read straight from the incoming specs, so this layout always
        // takes the full size its parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = getMeasureSize(widthMeasureSpec)
        val height = getMeasureSize(heightMeasureSpec)

        // Each column gets exactly half the width; a width of 1080 gives each column 540.
        val halfMeasureSpec = makeExactSpec(width / 2)
        measureChildWithMargins(input, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // For example, a height of 2000 with a 140 input and margins of 42 and 46 leaves 1772 for
        // the columns and overlay.
        val listHeight = height - input.measuredHeight - (input.layoutParams as MarginLayoutParams).topMargin - (input.layoutParams as MarginLayoutParams).bottomMargin
        // The remaining height is passed as an exact MeasureSpec.
        val listHeightSpec = makeExactSpec(listHeight)
        refreshLayout.measure(halfMeasureSpec, listHeightSpec)
        secondLevelLayout.measure(halfMeasureSpec, listHeightSpec)
        if (searchLayout.visibility == View.VISIBLE) {
            // The overlay is measured at full width, not half, so it covers both columns.
            searchLayout.measure(widthMeasureSpec, listHeightSpec)
        }
        setMeasuredDimension(width, height)
    }
}
