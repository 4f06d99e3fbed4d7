/*
 * Lists recommended peer companies under a bold title and a grey subtitle, filling whatever height
 * its parent gives it. The parent edits the list through recommendSameTradeAdapter, updateTrade
 * refreshes a single row in place, and setClickMonitorListener passes a row callback on to the
 * adapter. onMeasure gives the RecyclerView all the height left under the two texts, and onLayout
 * stacks the title, subtitle and list downward from topPadding.
 */
package com.rallato.clientapp.bind.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.client.identification.R
import com.rallato.clientapp.bind.adapter.RecommendSameTradeListAdapter
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.management.bean.BindCompanyTradeBean
import com.rallato.clientapp.vendor.utils.setTextSizePx

class RecommendSameTradeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {

    //当前布局的左右外间距
    private val sideMargin = dpToPx(32)

    //当前布局的上边距
    private val topPadding = dpToPx(40)

    //副标题距离标题的间距
    private val subtitleGap = dpToPx(4)

    // 适配器
    private val listAdapter = RecommendSameTradeListAdapter()

    private val titleTv = AppCompatTextView(context).apply {
        setTextSizePx(36.toDp())
        setTextColor(Color.parseColor("#0C0B17"))
        text = "同行推荐"
        setBoldText()
    }
    private val subtitleTv = AppCompatTextView(context).apply {
        text = "监控同行可实时监控其技术、风险、舆情动态"
        setTextSizePx(24.toDp())
        setTextColor(Color.parseColor("#A7B0BD"))
    }

    /**
     * A vertical list; measureChildWithMargins subtracts both side margins from its width.
     */
    private val tradeRecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        layoutParams = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT).apply {
            leftMargin = sideMargin
            rightMargin = sideMargin
        }
        adapter = listAdapter
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every row gets 20dp above it, and only the last row (position+1 equal to
                // itemCount) also gets sideMargin below it. With three items, position 2 gets the
                // bottom offset and positions 0 and 1 get none.
                outRect.top = dpToPx(20)
                outRect.bottom = if (parent.getChildAdapterPosition(view) + 1 == parent.adapter?.itemCount) {
                    sideMargin
                } else {
                    0
                }
            }
        })
    }

    /**
     * Callers that change items through this adapter must call its notify methods themselves, as
     * BindCompanyResultLayout does.
     */
    val recommendSameTradeAdapter: RecommendSameTradeListAdapter get() = listAdapter

    init {
        addView(titleTv)
        addView(subtitleTv)
        addView(tradeRecyclerView)
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_activity_bg))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleTv.layoutWithDirection(sideMargin, topPadding)
        subtitleTv.layoutWithDirection(sideMargin, titleTv.bottom + subtitleGap)
        tradeRecyclerView.layoutWithDirection(sideMargin, subtitleTv.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(titleTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(subtitleTv, widthMeasureSpec, heightMeasureSpec)
        val measureSize = getMeasureSize(heightMeasureSpec)
        // For example, 1276-80-50(title)-8-34(subtitle) = 1104 px for the list, which onLayout
        // places directly at subtitleTv.bottom with no extra gap.
        val recyclerViewHeight = measureSize - topPadding - titleTv.measuredHeight - subtitleGap - subtitleTv.measuredHeight
        measureChildWithMargins(tradeRecyclerView, widthMeasureSpec, 0, makeExactSpec(recyclerViewHeight), 0)
    }

    fun updateTrade(data: BindCompanyTradeBean) {
        // indexOf matches by equals, so the bean's equality decides which row is replaced, and a
        // bean with no match (index -1) is ignored.
        listAdapter.items.indexOf(data).takeIf { index -> index >= 0 }?.let { index ->
            listAdapter.items[index] = data
            listAdapter.notifyItemChanged(index)
        }

    }

    fun setClickMonitorListener(clickMonitorListener: (BindCompanyTradeBean) -> Unit) {
        listAdapter.setClickMonitorListener(clickMonitorListener)
    }

}
