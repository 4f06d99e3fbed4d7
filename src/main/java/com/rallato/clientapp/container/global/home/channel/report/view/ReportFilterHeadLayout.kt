/*
 * A filter header row with four FilterHeadView tabs, added in a fixed order, each with a default
 * label. Getters give callers each tab. resetSelection puts back every label and clears each tab's
 * selection, and hasSelection reports whether any tab is selected.
 */
package com.rallato.clientapp.container.global.home.channel.report.view

import android.content.Context
import android.util.AttributeSet
import com.rallato.clientapp.container.global.home.channel.view.FilterHeadLayout
import com.rallato.clientapp.widget.filter.FilterHeadView

class ReportFilterHeadLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FilterHeadLayout(context, attrs, defStyleAttr) {

    private val typeHeadView = FilterHeadView(context).apply { tvName.text = "报告类型" }

    private val industryHeadView = FilterHeadView(context).apply { tvName.text = "行业分类" }

    private val dataHeadView = FilterHeadView(context).apply { tvName.text = "发布时间" }

    private val moreHeadView = FilterHeadView(context).apply { tvName.text = "更多筛选" }

    /**
     * The views are added in this order, so the tabs appear in this order.
     */
    init {
        addView(typeHeadView)
        addView(industryHeadView)
        addView(dataHeadView)
        addView(moreHeadView)
        bindClickListeners()
    }

    fun getDataHeadView() = dataHeadView

    fun getIndustryHeadView() = industryHeadView

    fun getMoreHeadView() = moreHeadView

    fun getTypeHeadView() = typeHeadView

    override fun resetSelection() {
        // These labels must match the ones set when the tabs were created, so a reset returns each
        // tab to its starting text.
        typeHeadView.tvName.text = "报告类型"
        typeHeadView.setSelect(false)
        typeHeadView.resetState()

        industryHeadView.tvName.text = "行业分类"
        industryHeadView.setSelect(false)
        industryHeadView.resetState()

        dataHeadView.tvName.text = "发布时间"
        dataHeadView.setSelect(false)
        dataHeadView.resetState()

        moreHeadView.tvName.text = "更多筛选"
        moreHeadView.setSelect(false)
        moreHeadView.resetState()
    }

    fun hasSelection(): Boolean {
        return typeHeadView.isSelect() || industryHeadView.isSelect() || dataHeadView.isSelect() || moreHeadView.isSelect()
    }

}
