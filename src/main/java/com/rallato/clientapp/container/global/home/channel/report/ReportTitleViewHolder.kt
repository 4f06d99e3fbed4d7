/*
 * Renders a ReportTitleModel into a FilterTitleView. The title puts the count in a blue highlight
 * between fixed text, and the sort label is chosen from the sort code. Clicks on the sort label
 * call back into whichever model is bound at that moment.
 */
package com.rallato.clientapp.container.global.home.channel.report

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class ReportTitleViewHolder(
    parent: ViewGroup,
    private val filterTitleView: FilterTitleView
) : BaseViewHolder<ReportTitleModel>(parent, filterTitleView) {

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        filterTitleView.sortView.setOnClickListener {
            // mData is read at click time rather than captured, so the listener set once at init
            // follows later binds; with no model bound the click does nothing.
            mData?.sortClick?.invoke()
        }

    }

    override fun update(data: ReportTitleModel, payloads: MutableList<Any>) {
        super.update(data, payloads)

        val title = filterTitleView.title

        val highlightColor = Color.parseColor("#3981F4")
        title.text = buildSpannedString {
            append("找到")
            color(highlightColor) { append(data.num.toString()) }
            append("份相关报告")
        }

        val sortText = filterTitleView.sortView
        // Codes other than 1, 2 or 3 blank the label; for example, sort 2 shows 时间倒排 and, being
        // not 1, also turns the selected state on.
        sortText.text = when (data.sort) {
            1 -> "综合排序"
            2 -> "时间倒排"
            3 -> "时间正排"
            else -> ""
        }

        // 非综合排序时显示选中态
        filterTitleView.sortView.isSelected = data.sort != 1
    }
}
