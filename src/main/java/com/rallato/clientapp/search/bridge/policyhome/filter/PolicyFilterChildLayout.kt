/*
 * Builds the scrollable body of a policy filter panel: three picker rows, three option groups,
 * then two extra sections whose kind is fixed by `type` at construction. The constructor adds the
 * children in a set order. onMeasure sizes them against the width less both side paddings, and
 * onLayout stacks each one from the bottom edge of the one before it. onDrawForeground then reads
 * those bottoms to place thin dividers, and clearFilters resets whichever sections exist.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.bridge.policyhome.filter.view.FilterDataView
import com.rallato.clientapp.search.bridge.policyhome.filter.view.MoreFilterLayout
import com.rallato.clientapp.search.bridge.policyhome.filter.view.PolicyItemView

/**
 * `type` is read in init and again in onLayout; since it is a val, both reads take the same
 * branch, so exactly two of the four nullable sections are ever non-null.
 */
internal class PolicyFilterChildLayout(context: Context, val type: String) : CustomLayout(context) {

    companion object {
        /**
         * Only used in onMeasure, where four of these (4 × 48 = 192dp) match the four 48dp gaps
         * that onLayout leaves after the first option group in either branch.
         */
        private const val ITEM_WIDGET_HEIGHT = 48
    }

    val city: PolicyItemView
    val industry: PolicyItemView
    val department: PolicyItemView
    val levelLayout: MoreFilterLayout
    val hotLayout: MoreFilterLayout
    val subsidyTypeLayout: MoreFilterLayout
    /**
     * These two are created only for the new-policy type; the private setter keeps them from
     * changing later, so callers must null-check.
     */
    var fileTypeLayout: MoreFilterLayout? = null
        private set
    var filterData: FilterDataView? = null
        private set
    /**
     * These two are created only for every other type and stay null otherwise.
     */
    var honorView: MoreFilterLayout? = null
        private set
    var yearChoiceView: MoreFilterLayout? = null
        private set

    /**
     * Used as the left inset for every child and subtracted twice from the width in onMeasure, so
     * content stays centred.
     */
    private val sidePadding = 32.dp

    private val dividerPaint: Paint
    /**
     * Reused for every divider; each draw overwrites all four edges before use, so nothing carries
     * over between draws.
     */
    private val dividerRect: Rect

    init {
        city = PolicyItemView(context, "地区", "请选择地区").apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            this@PolicyFilterChildLayout.addView(this)
        }
        industry = PolicyItemView(context, "行业", "请选择行业").apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            this@PolicyFilterChildLayout.addView(this)
        }
        department = PolicyItemView(context, "发文机构", "请选择发文机构").apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            this@PolicyFilterChildLayout.addView(this)
        }
        setBackgroundColor(Color.WHITE)
        isClickable = false

        dividerPaint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#EFF2F6")
            style = Paint.Style.FILL
        }

        levelLayout = MoreFilterLayout(context, "级别").apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            this@PolicyFilterChildLayout.addView(this)
        }
        hotLayout = MoreFilterLayout(context, "热门项目").apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            this@PolicyFilterChildLayout.addView(this)
        }
        subsidyTypeLayout = MoreFilterLayout(context, "补贴类型").apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            this@PolicyFilterChildLayout.addView(this)
        }

        // The type decides which pair of sections exists, and the pair is added after the six
        // shared children so it lays out below them.
        if (type == "tag_new_policy_xx") {
            fileTypeLayout = MoreFilterLayout(context, "文件类型").apply {
                layoutParams = ViewGroup.LayoutParams(-1, -2)
                this@PolicyFilterChildLayout.addView(this)
            }
            filterData = FilterDataView(context).apply {
                layoutParams = this@PolicyFilterChildLayout.generateDefaultLayoutParams()
                this@PolicyFilterChildLayout.addView(this)
            }
        } else {
            honorView = MoreFilterLayout(context, "荣誉资质", multiple = true).apply {
                layoutParams = this@PolicyFilterChildLayout.generateDefaultLayoutParams()
                this@PolicyFilterChildLayout.addView(this)
            }
            yearChoiceView = MoreFilterLayout(context, "获批年度").apply {
                layoutParams = this@PolicyFilterChildLayout.generateDefaultLayoutParams()
                this@PolicyFilterChildLayout.addView(this)
            }
        }

        dividerRect = Rect()
    }

    /**
     * Draws a 1dp line just below widget, between both side paddings; widget.bottom is only
     * meaningful after onLayout has run. Example: at 1080px width with sidePadding 96px (32dp at
     * density 3), the line runs from x=96 to x=984.
     */
    private fun drawDivider(widget: View, canvas: Canvas) {
        dividerRect.apply {
            left = sidePadding
            top = widget.bottom
            right = this@PolicyFilterChildLayout.measuredWidth - sidePadding
            bottom = top + 1.dp
        }
        canvas.drawRect(dividerRect, dividerPaint)
    }

    /**
     * Optional sections are reset through safe calls, so the pair that was never created is simply
     * skipped.
     */
    fun clearFilters() {
        city.setValueText(null)
        industry.setValueText(null)
        department.setValueText(null)
        levelLayout.resetSelection()
        hotLayout.resetSelection()
        subsidyTypeLayout.resetSelection()
        honorView?.resetSelection()
        yearChoiceView?.resetSelection()
        fileTypeLayout?.resetSelection()
        filterData?.clearInputs()
    }

    /**
     * Runs after the children draw, so the lines sit above child content: a full-width line at the
     * top, inset lines under the three picker rows, and a full-width line on the last 1dp row.
     */
    override fun onDrawForeground(canvas: Canvas) {
        dividerRect.apply {
            left = 0
            top = 0
            right = measuredWidth
            bottom = 1.dp
        }
        canvas.drawRect(dividerRect, dividerPaint)
        drawDivider(city, canvas)
        drawDivider(industry, canvas)
        drawDivider(department, canvas)
        dividerRect.apply {
            left = 0
            top = measuredHeight - 1.dp
            bottom = measuredHeight
            right = measuredWidth
        }
        canvas.drawRect(dividerRect, dividerPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each row starts where the previous one ends, so onMeasure must have run first for the
        // bottoms to be valid.
        city.layoutWithDirection(sidePadding, 0)
        industry.layoutWithDirection(sidePadding, city.bottom)
        department.layoutWithDirection(sidePadding, industry.bottom)

        // The option groups begin 40dp below the last picker row and are separated by 48dp gaps.
        levelLayout.layoutWithDirection(sidePadding, department.bottom + 40.dp)
        hotLayout.layoutWithDirection(sidePadding, levelLayout.bottom + 48.dp)
        subsidyTypeLayout.layoutWithDirection(sidePadding, hotLayout.bottom + 48.dp)

        if (type == "tag_new_policy_xx") {
            fileTypeLayout?.layoutWithDirection(sidePadding, subsidyTypeLayout.bottom + 48.dp)
            // fileTypeLayout is always non-null in this branch, so the 0 fallback is not reached
            // in practice.
            filterData?.layoutWithDirection(
                sidePadding,
                (fileTypeLayout?.bottom ?: 0) + 48.dp
            )
        } else {
            honorView?.layoutWithDirection(sidePadding, subsidyTypeLayout.bottom + 48.dp)
            yearChoiceView?.layoutWithDirection(sidePadding, (honorView?.bottom ?: 0) + 48.dp)
        }
    }
    

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = widthMeasureSpec.getMeasureSize()
        val nW = w - sidePadding * 2
        // heightMeasureSpec is passed unchanged to every child, so each one sees the parent's
        // height limit.
        measureChild(city, nW.makeExactSpec(), heightMeasureSpec)
        measureChild(industry, nW.makeExactSpec(), heightMeasureSpec)
        measureChild(department, nW.makeExactSpec(), heightMeasureSpec)
        // hotLayout alone gets an exact width; the other option groups get an unspecified spec
        // carrying nW as a size hint.
        measureChild(hotLayout, nW.makeExactSpec(), heightMeasureSpec)
        measureChild(levelLayout, nW.makeUnspecifiedSpec(), heightMeasureSpec)
        measureChild(subsidyTypeLayout, nW.makeUnspecifiedSpec(), heightMeasureSpec)
        fileTypeLayout?.let {
            measureChild(it, nW.makeUnspecifiedSpec(), heightMeasureSpec)
        }
        filterData?.let {
            measureChild(it, nW.makeUnspecifiedSpec(), heightMeasureSpec)
        }
        honorView?.let {
            measureChild(it, nW.makeUnspecifiedSpec(), heightMeasureSpec)
        }
        yearChoiceView?.let {
            measureChild(it, nW.makeUnspecifiedSpec(), heightMeasureSpec)
        }
        // The sum covers only the children that were actually added, so the absent optional pair
        // counts as nothing. Final height = sum + 40 + 192 + 252 = sum + 484dp, and the width is
        // taken as given.
        val height = children.sumBy {
            it.measuredHeight
        }
        // section gaps used in onLayout plus extra space at the bottom
        setMeasuredDimension(w, height + 40.dp + ITEM_WIDGET_HEIGHT.dp * 4 + 252.dp)
    }
}
