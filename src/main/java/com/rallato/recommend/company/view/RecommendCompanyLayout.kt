/*
 * Builds a white section entirely in code. It stacks, top to bottom, a company list, a title, a
 * search box, a second title and a position list, with dividers between them. Each child is
 * created and attached in a property initialiser, so property order is the child order. onMeasure
 * measures every child that is not GONE. onLayout then places each one below the bottom of the one
 * placed before it, so a change in the company list's height moves everything under it.
 */
package com.rallato.recommend.company.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.DividerLinearItemDecoration
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.recommend.company.adapter.UserCompanyListAdapter

class RecommendCompanyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Public, so outside code can supply the company rows; companyList is wired to this adapter.
     */
    val userCompanyAdapter = UserCompanyListAdapter()
    /**
     * Its wrap-content height depends on how many rows the adapter holds, and that sets the top of
     * every view laid out below it.
     */
    private val companyList = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(DividerLinearItemDecoration(Color.parseColor("#EDEDED"), -1, dpToPx(1), 0))
        adapter = userCompanyAdapter
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this@RecommendCompanyLayout.addView(this)
    }
    /**
     * Each createDivider call adds its view to this layout as a side effect, so these lines also
     * fix child order.
     */
    private val firstDivider = createDivider()
    private val secondDivider = createDivider()
    private val thirdDivider = createDivider()
    private val titleView = AppCompatTextView(context).apply {
        text = "选择企业"
        setTextColor(Color.parseColor("#292A2D"))
        setTextSizePx(dpToPxFloat(28))
        setBoldText(this)
        addView(this)
    }
    private val searchView = AppCompatTextView(context).apply {
        // Margin params send this view through measureChildWithMargins, so its match-parent width
        // is reduced by the 32dp margins on each side.
        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(80)).apply {
            marginStart = dpToPx(32)
            marginEnd = dpToPx(32)
            layoutParams = this
        }
        hint = "点击搜索企业"
        setHintTextColor(Color.parseColor("#93A1B4"))
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.parseColor("#292A2D"))
        setPadding(dpToPx(20), 0, 0, 0)
        gravity = Gravity.CENTER_VERTICAL
        background = solidRoundRect(Color.parseColor("#F8F9FA"), dpToPxFloat(8))
        addView(this)
    }
    private val positionTitleView = AppCompatTextView(context).apply {
        text = "选择您的岗位"
        setTextColor(Color.parseColor("#292A2D"))
        setTextSizePx(dpToPxFloat(28))
        setBoldText(this)
        addView(this)
    }
    private val positionList = RecyclerView(context).apply {
        // Fixed at 200dp high, whatever its content.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(200))
        this@RecommendCompanyLayout.addView(this)
    }

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Returns a full-width, 1dp-high grey divider that is already attached to this layout.
     */
    private fun createDivider() = View(getContext()).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1))
        setBackgroundColor(Color.parseColor("#EDEDED"))
        addView(this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each top is taken from the bottom of the view placed just before, so these calls must
        // run in this order; for example, the title starts 27dp below the first divider.
        layoutWithDirection(companyList, 0, 0)

        layoutWithDirection(firstDivider, 0, companyList.bottom)

        layoutWithDirection(titleView, dpToPx(32), firstDivider.bottom + dpToPx(27))

        layoutWithDirection(searchView, dpToPx(32), titleView.bottom + dpToPx(16))

        // The second divider sits 32dp below the search box, and the position title sits 28dp
        // below that divider.
        layoutWithDirection(secondDivider, 0, searchView.bottom + dpToPx(32))

        layoutWithDirection(positionTitleView, dpToPx(32), secondDivider.bottom + dpToPx(28))

        layoutWithDirection(positionList, 0, positionTitleView.bottom + dpToPx(12))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // GONE children are skipped, and children without margin params go through measureChild,
        // which ignores margins.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                if (child.layoutParams is ViewGroup.MarginLayoutParams) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
}
