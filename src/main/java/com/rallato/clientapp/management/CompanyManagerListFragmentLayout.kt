/*
 * Builds a company list screen in code: a grey hint line and a blue text button share the top row,
 * and a RecyclerView fills the space below. The list's adapter is set from outside through
 * rvCompanyList. addData and updateData reach the adapter's items only when it is a
 * CompanyManagerListAdapter, and do nothing otherwise. updateData takes the button and hint
 * wording from the adapter's item type, so the adapter must be attached before it runs.
 * setTopBarVisible toggles the top row, and onMeasure and onLayout read that visibility to choose
 * the list's height and top offset.
 */
package com.rallato.clientapp.management

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListX
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.management.adapter.CompanyManagerListAdapter
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 企业认证Fragment 布局
 */
@SuppressLint("ViewConstructor")
class CompanyManagerListFragmentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attrs, def) {

    /**
     * Horizontal inset passed to both top-row views in onLayout.
     */
    private val contentPadding = dpToPx(32)

    private val tvHint: AppCompatTextView

    /**
     * Used twice: as the gap under every list row, and as the list's top offset when the hint row
     * is hidden.
     */
    private val listSpace = dpToPx(20)

    /**
     * Public so the host can attach a click listener; its text is set only by updateData.
     */
    val tvRightBtn: AppCompatTextView

    val rvCompanyList: RecyclerView

    init {
        tvHint = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(28))
            setTextColor(ContextCompat.getColor(context, R.color.common_b3b3b3))
            // Both top-row views get a fixed 80dp height, so the row height never depends on the
            // text.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(80))
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(tvHint)

        tvRightBtn = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(28))
            setTextColor(ContextCompat.getColor(context, R.color.common_3981f4))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(80))
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(tvRightBtn)

        rvCompanyList = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every row, including the last, gets listSpace below it, so the list always ends with
            // that gap.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.bottom = listSpace
                }
            })
        }
        addView(rvCompanyList)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The hint and the button get the same offsets; the button is the only one of the two
        // passed the extra true flag.
        tvHint.layoutWithDirection(contentPadding, 0)
        tvRightBtn.layoutWithDirection(contentPadding, 0, true)
        // When the hint is visible the list starts at the hint's bottom edge; otherwise it starts
        // listSpace from the top.
        when {
            tvHint.isVisible -> {
                rvCompanyList.layoutWithDirection(0, tvHint.bottom)
            }
            else -> {
                rvCompanyList.layoutWithDirection(0, listSpace)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call runs first, and the children are then measured against the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measureChild(tvHint, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvRightBtn, widthMeasureSpec, heightMeasureSpec)

        // The list's height is the parent's height minus the hint's measured height when the hint
        // is shown. For example, 1000 px with an 80 px hint gives 920 px, and with the hint hidden
        // the full 1000 px.
        var contentHeight = getMeasureSize(heightMeasureSpec)

        contentHeight -= if (tvHint.isVisible)
            tvHint.measuredHeight
        else
            0

        // The list gets an exact height, so its content scrolls inside this area instead of
        // growing the layout.
        measureChild(rvCompanyList, widthMeasureSpec, contentHeight.makeExactSpec())

    }

    /**
     * With no adapter attached this returns false, because null is not equal to 0.
     */
    fun isListEmpty(): Boolean = rvCompanyList.adapter?.itemCount == 0

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data: List<IApiBean>) {
        (rvCompanyList.adapter as? CompanyManagerListAdapter)?.apply {
            // Appends to the current items without clearing them, as used for paging. The whole
            // list is then redrawn.
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: ListX<out IApiBean>) {

        // The adapter's fixed item type selects the wording. EMPOWER_TYPE or a missing adapter
        // gives null here and leaves both texts empty.
        val itemType = (rvCompanyList.adapter as? CompanyManagerListAdapter)?.getItemType()
        tvRightBtn.text = when(itemType) {
            CompanyManagerType.BIND_TYPE.value -> "绑定新企业"
            CompanyManagerType.AUTH_TYPE.value -> "认证新企业"
            else -> ""
        }
        // The count comes from data.total, not from records.size, so it can be larger than the
        // number of rows shown.
        tvHint.text = when(itemType) {
            CompanyManagerType.BIND_TYPE.value -> "当前有${data.total}条绑定企业记录"
            CompanyManagerType.AUTH_TYPE.value -> "当前有${data.total}条认证企业记录"
            else -> ""
        }

        (rvCompanyList.adapter as? CompanyManagerListAdapter)?.apply {
            // Replaces the adapter's contents with this page's records, unlike addData, which
            // appends.
            items.clear()
            items.addAll(data.records)
            notifyDataSetChanged()
        }
    }

    /**
     * 设置是否显示顶部展示栏
     */
    fun setTopBarVisible(showTop: Boolean) {
        // The hint and the button always change visibility together. onMeasure and onLayout read
        // tvHint.isVisible to size and place the list.
        tvHint.isVisible = showTop
        tvRightBtn.isVisible = showTop
    }
}
