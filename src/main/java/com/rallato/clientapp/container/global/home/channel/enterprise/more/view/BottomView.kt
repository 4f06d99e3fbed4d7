/*
 * Builds the footer of a multi-select filter panel. The top row holds a "找到 … 条数据" summary on the
 * left and the reset and confirm buttons on the right, and a full-width advanced-query line sits
 * along the bottom edge. Every child is created once in init and placed by hand: onMeasure gives
 * the buttons and the advanced line fixed sizes, and onLayout places them from the right edge
 * inward. showLoading decides whether the count text or the spinner sits between the two summary
 * texts, and measure and layout both branch on that visibility. Callers reach the buttons and the
 * count through the getters and the advanced link through onAdvancedListener.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizeInPx

/**
 * 多选筛选器底部组件
 */
class BottomView(context: Context) : CustomLayout(context) {

    private val foundTextView: AppCompatTextView // “找到”文本
    private val countTextView: AppCompatTextView // “条数据”文本
    private val numTextView: AppCompatTextView // 统计数量
    private val loadingBar: ProgressBar // 加载进度条
    private val restButton: AppCompatTextView // “重置”按钮
    private val confirmButton: AppCompatTextView // “确定”按钮
    private val advancedView: AppCompatTextView // “高级查询”按钮

    /**
     * The default true matches the starting views: numTextView starts GONE and loadingBar starts
     * visible, so no setter call is needed at construction.
     */
    var showLoading: Boolean = true // 是否正在加载中
        set(value) {
            field = value
            loadingBar.visibility = if (value) View.VISIBLE else View.GONE
            // showLoading is read after field is assigned, so it already holds the new value, and
            // numTextView is visible exactly when loadingBar is not.
            numTextView.visibility = if (!showLoading) View.VISIBLE else View.GONE
        } // 底部“找到xx条数据”文本显示方式。

    /**
     * These getters return the child views themselves, so callers can attach click listeners or
     * set the count text on them directly.
     */
    fun getConfirmButton(): AppCompatTextView {
        return confirmButton
    }

    fun getNumTextView(): AppCompatTextView {
        return numTextView
    }

    fun getRestButton(): AppCompatTextView {
        return restButton
    }

    // 高级查询事件
    var onAdvancedListener: (() -> Unit)? = null

    /** 顶部分割线 **/
    private val dividerPaint = Paint().also {
        it.isAntiAlias = true
        it.style = Paint.Style.FILL
        it.color = "#EFF2F6".toColorInt()
    }

    init {
        foundTextView = AppCompatTextView(context).apply {
            setTextColor("#292A2D".toColorInt())
            setTextSizeInPx(28.dpToPxF())
            maxLines = 1
            text = "找到"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(this)
        }
        countTextView = AppCompatTextView(context).apply {
            setTextColor("#292A2D".toColorInt())
            setTextSizeInPx(28.dpToPxF())
            maxLines = 1
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = "条数据"
            addView(this)
        }
        numTextView = AppCompatTextView(context).apply {
            setTextColor("#3981F4".toColorInt())
            setTextSizeInPx(28.dpToPxF())
            maxLines = 1
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ellipsize = TextUtils.TruncateAt.END
            text = "99999"
            visibility = View.GONE
            addView(this)
        }
        loadingBar = ProgressBar(context).apply {
            // The 36dp bounds match the 36dp exact spec that onMeasure gives loadingBar.
            indeterminateDrawable =
                ContextCompat.getDrawable(context, R.drawable.enterprise_loaddding_a)
                    ?.apply { setBounds(0, 0, 36.dp, 36.dp) }
            addView(this)
        }
        restButton = AppCompatTextView(context).apply {
            setTextColor("#3981F4".toColorInt())
            setTextSizeInPx(32.dpToPxF())
            gravity = Gravity.CENTER
            text = "重置"
            background = strokeRoundRect("#3981F4".toColorInt(), 2.dp, 8.dpToPxF())
            addView(this)
        }
        confirmButton = AppCompatTextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSizeInPx(32.dpToPxF())
            gravity = Gravity.CENTER
            text = "确定"
            background = solidRoundRect("#3981F4".toColorInt(), 8.dpToPxF())
            addView(this)
        }
        advancedView = AppCompatTextView(context).apply {
            setTextColor("#7A89A2".toColorInt())
            setTextSizeInPx(28.dpToPxF())
            gravity = Gravity.CENTER
            background = solidCornersRect("#EEF1F8".toColorInt())
            // Without LinkMovementMethod, taps on the text never reach the ClickableSpan, and
            // onAdvancedListener would never fire.
            movementMethod = LinkMovementMethod.getInstance()
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append("更多筛选条件，试试")
            val forColorSpan = Color.parseColor("#3981F4")
            val colorSpan = ForegroundColorSpan(forColorSpan)
            val start = spannableStringBuilder.length
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // onAdvancedListener is read at click time, so it can be assigned any time
                    // after construction.
                    onAdvancedListener?.invoke()
                }

                // The default link drawing would underline the text and use the link color, so
                // both are overridden here.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = Color.parseColor("#3981F4")
                }
            }
            // clickStart equals start because nothing is appended between them, so both spans
            // cover the same range. The prefix is 9 characters and "高级查询>" is 5, so both spans run
            // from 9 to 14.
            val clickStart = spannableStringBuilder.length
            spannableStringBuilder.append("高级查询>")
            spannableStringBuilder.setSpan(
                clickableSpan,
                clickStart,
                spannableStringBuilder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.setSpan(
                colorSpan,
                start,
                spannableStringBuilder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The span list is copied into an immutable SpannedString before it is set as the
            // text.
            text = SpannedString(spannableStringBuilder)
            addView(this)
        }
        // ViewGroups skip onDraw by default, and without this call the top divider would never be
        // drawn.
        setWillNotDraw(false)
    }


    /**
     * 绘制顶部分割线
     * */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The divider is 1dp tall and spans the full measured width. Children are drawn after
        // onDraw, but none of them reach the top 23dp.
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), 1.dpToPxF(), dividerPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 确定按钮布局在右侧
        confirmButton.layoutWithDirection(measuredWidth - 32.dp - confirmButton.measuredWidth, 23.dp)
        // The reset button sits 20dp left of confirm. With width W in dp, confirm starts at W-212
        // and reset at W-354, both 23dp from the top.
        restButton.layoutWithDirection(confirmButton.left - 20.dp - restButton.measuredWidth, 23.dp)
        // This branch must agree with onMeasure, which only measures numTextView or loadingBar
        // when it is visible.
        if (numTextView.visibility == View.VISIBLE) {
            foundTextView.layoutCenterVertical2Target(x = 32.dp, targetView = restButton)
            numTextView.layoutCenterVertical2Target(x = foundTextView.right, targetView = restButton)
            countTextView.layoutCenterVertical2Target(x = numTextView.right, targetView = restButton)
        } else {
            foundTextView.layoutCenterVertical2Target(x = 32.dp, targetView = restButton)
            // The spinner gets a 6dp gap on each side. In the other branch the count text has no
            // gaps.
            loadingBar.layoutCenterVertical2Target(x = foundTextView.right + 6.dp, targetView = restButton)
            countTextView.layoutCenterVertical2Target(x = loadingBar.right + 6.dp, targetView = restButton)
        }
        // 高级查询一行
        advancedView.layoutWithDirection(0, measuredHeight - advancedView.measuredHeight)
    }

    /**
     * The parent's height spec is ignored. The height is always 128dp for the button row plus the
     * 72dp advanced line.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val selfWidth = widthMeasureSpec.getMeasureSize()
        restButton.measure(122.dp.makeExactSpec(), 80.dp.makeExactSpec())
        confirmButton.measure(180.dp.makeExactSpec(), 80.dp.makeExactSpec())
        advancedView.measure(selfWidth.makeExactSpec(), 72.dp.makeExactSpec())
        // The text children go through measureChild, so their WRAP_CONTENT params apply. The
        // buttons and advanced line are measured directly with exact specs instead.
        measureChild(foundTextView, widthMeasureSpec, heightMeasureSpec)
        measureChild(countTextView, widthMeasureSpec, heightMeasureSpec)
        if (numTextView.visibility == View.VISIBLE) {
            measureChild(numTextView, widthMeasureSpec, heightMeasureSpec)
        }
        // The showLoading setter keeps loadingBar and numTextView opposite, so exactly one of them
        // is measured.
        if (loadingBar.visibility == View.VISIBLE) {
            val exactSpec = 36.dp.makeExactSpec()
            loadingBar.measure(exactSpec, exactSpec)
        }
        setMeasuredDimension(selfWidth, 128.dp + advancedView.measuredHeight)
    }
}
