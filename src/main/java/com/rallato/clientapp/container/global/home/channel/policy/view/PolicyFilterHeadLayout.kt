/*
 * Lays out the policy search header: a fixed-height row of four head filter slots, and below it a
 * horizontally scrolling row of sort items built from PolicyFilter data. In the sort row the
 * enabled state is inverted: the one disabled item is the selected one and is drawn with its own
 * fill, text color and bold text. A tap goes through the optional loginInterceptor, then marks
 * only that item selected and reports its filter to onTabCheckListener. setFilters must run before
 * selectByDataType or resetHeads has any item to act on.
 */
package com.rallato.clientapp.container.global.home.channel.policy.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.policy.PolicyFilter
import com.rallato.clientapp.container.global.home.channel.view.FilterHeadLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.filter.FilterHeadView

/**
 *
 * 政策搜索筛选，头部筛选器
 *
 **/
internal class PolicyFilterHeadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : CustomLayout(context, attrs, defStyleAttr) {
    /**
     * 筛选选择变化回调
     */
    var onTabCheckListener: ((filter: PolicyFilter) -> Unit)? = null

    /**
     * 登录拦截器，先登录后回调继续操作
     */
    var loginInterceptor: ((action: () -> Unit) -> Unit)? = null

    /**
     * 页头部，筛选区域
     */
    val headFilterLayout: FilterHeaderView = FilterHeaderView(context).apply {
        // Fixed at 82 dp; onLayout places the scroll row directly below this height.
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 82.dpToPx())
    }

    /**
     * 可以滚动排序item父布局
     */
    private val sortLayout = SimpleHorizontalLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * 让排序item所在布局可以滚动
     */
    private val scrollView: HorizontalScrollView = HorizontalScrollView(context).apply {
        // Nested scrolling is off, so this row does not dispatch nested scroll events to a parent.
        isNestedScrollingEnabled = false
        isHorizontalScrollBarEnabled = false
        addView(sortLayout)
    }


    init {
        addView(headFilterLayout)
        addView(scrollView)
    }


    /**
     * 选中tab排序过滤
     */
    private fun selectFilter(view: View, item: PolicyFilter) {
        // Every item is re-enabled first and only the tapped one is disabled, so exactly one item
        // appears selected.
        sortLayout.children.forEach {
            it.isEnabled = true
        }
        view.isEnabled = false
        onTabCheckListener?.invoke(item)
    }


    /**
     * Stacks the children: the head at the top and the scroll row starting at the head's measured
     * height; the bounds passed in are not used.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        headFilterLayout.layoutWithDirection(0, 0)
        scrollView.layoutWithDirection(0, headFilterLayout.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Height is the sum of the children's measured heights, and width comes from the spec; an
        // 82 dp head over a 60 dp scroll row gives 142 dp.
        val height = children.fold(0) { acc, child ->
            acc + child.measuredHeight
        }
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
    }

    /**
     * 页头过滤布局，是否有选择展开状态
     *
     * @return true展开状态
     */
    fun hasExpandedHead(): Boolean = headFilterLayout.run {
        addressHeadView.isSelect() || industryHeadView.isSelect() ||
                levelHeadView.isSelect() || departmentHeadView.isSelect()
    }


    /**
     * 按dataType的值选择对应index的item
     */
    fun selectByDataType(dataType: String) {
        // Each sort item's tag is the PolicyFilter set in setFilters; the cast throws if a child
        // without such a tag is in the row.
        val targetView = sortLayout.children.find {
            (it.tag as PolicyFilter).dataType == dataType
        }
        // performClick goes through the item's click listener, so the login interceptor and
        // onTabCheckListener both apply. If the item starts past half the screen width, the row
        // scrolls to the item's left edge minus its width: left 700 and width 150 on a 1080 px
        // screen scroll to 550.
        targetView?.also { targetView ->
            targetView.performClick()
            if (targetView.left > targetView.resources.displayMetrics.widthPixels / 2) {
                scrollView.scrollTo(targetView.left - targetView.measuredWidth, 0)
            }
        }
    }

    /**
     * 重置筛选中的各项值
     */
    fun resetHeads() {
        // The head slots return to their default labels, and the first sort item becomes the
        // selected one; an empty row is left unchanged.
        headFilterLayout.resetAll()
        sortLayout.children.forEach {
            it.isEnabled = true
        }
        sortLayout.children.firstOrNull()?.isEnabled = false
    }


    /**
     * 设置排序过滤数据
     *
     * @param data filter数据
     * @param check 选中的过滤
     */
    fun setFilters(data: List<PolicyFilter>, check: PolicyFilter?) {
        // Old items are removed, so each call replaces the whole row.
        sortLayout.removeAllViews()
        data.forEach { filter ->
            sortLayout.addView(ItemView(context).apply {
                tag = filter
                layoutParams = ViewGroup.MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                )
                text = filter.name
                // Only the item equal to check starts out selected; a null check leaves every item
                // enabled.
                isEnabled = filter != check
                setOnClickListener { view ->
                    // 有登录拦截器时先登录，再继续选择
                    loginInterceptor?.invoke {
                        selectFilter(view, filter)
                    } ?: selectFilter(view, filter)
                }
            })
        }
    }


    /**
     * 筛选头部布局
     */
    inner class FilterHeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
    ) : FilterHeadLayout(context, attrs, defStyleAttr) {

        /**
         * 地址
         */
        val addressHeadView = FilterHeadView(context).apply {
            tvName.text = "全国"
        }

        /**
         * 行业
         */
        val industryHeadView = FilterHeadView(context).apply {
            tvName.text = "行业"
        }

        /**
         * 级别
         */
        val levelHeadView = FilterHeadView(context).apply {
            tvName.text = "级别"
        }

        /**
         * 部门
         */
        val departmentHeadView = FilterHeadView(context).apply {
            tvName.text = "政府部门"
        }


        /**
         * Slots are added in the order address, industry, level, department before
         * bindClickListeners runs.
         */
        init {
            addView(addressHeadView)
            addView(industryHeadView)
            addView(levelHeadView)
            addView(departmentHeadView)
            bindClickListeners()
        }

        /**
         * 重置item
         */
        private fun resetHead(headView: FilterHeadView, name: String) {
            headView.run {
                tvName.text = name
                setSelect(false)
                collapse()
            }
        }


        /**
         * 全部重置
         */
        fun resetAll() {
            resetHead(addressHeadView, "全国")
            resetHead(industryHeadView, "行业")
            resetHead(levelHeadView, "级别")
            resetHead(departmentHeadView, "政府部门")
        }

    }


    /**
     * 过滤排序条目View
     */
    inner class ItemView(context: Context) : AppCompatTextView(context) {

        init {
            val paddingLR = 20.dpToPx()
            val paddingTB = 12.dpToPx()

            // A disabled item, which is the selected one, gets one rounded fill and an enabled
            // item gets another, both with 8 dp corners.
            background = StateListDrawable().apply {
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    solidRoundRect(Color.parseColor("#EFF4FD"), 8.dpToPxFloat())
                )
                addState(
                    intArrayOf(android.R.attr.state_enabled),
                    solidRoundRect(Color.parseColor("#F8F9FA"), 8.dpToPxFloat())
                )
            }
            setPadding(paddingLR, paddingTB, paddingLR, paddingTB)
            gravity = Gravity.CENTER
            // Text colors use the same inverted mapping: enabled items get the first color and the
            // disabled, selected item gets the second.
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf(-android.R.attr.state_enabled)
                    ), intArrayOf(
                        Color.parseColor("#63656A"),
                        Color.parseColor("#3981F4")
                    )
                )
            )
            setTextSizePx(this, 26.dpToPxFloat())
        }

        /**
         * Bold text follows the state, so only a disabled, selected item is drawn fake-bold.
         */
        override fun setEnabled(enabled: Boolean) {
            super.setEnabled(enabled)
            paint.isFakeBoldText = isEnabled.not()
        }
    }
}
