/*
 * Binds a SortPolicyData to a row whose root view is a PolicySortLayout. The left text shows the
 * result count with only the number colored. The sort label shows the filter name, is marked
 * selected when a non-default filter is set, and forwards taps to the data's clickAction.
 */
package com.rallato.clientapp.container.global.home.channel.policy.sort

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import com.rallato.clientapp.container.global.home.channel.policy.PolicyFilter
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 *
 * 构建搜索政策排序header
 *
 **/
internal class SortPolicyViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<SortPolicyData>(parent, layoutId) {
    private lateinit var layout: PolicySortLayout


    override fun initListener(rootView: View) {
        super.initListener(rootView)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The cast throws if the layout's root is not a PolicySortLayout; layout is lateinit, so
        // update fails unless this has run first.
        layout = rootView as PolicySortLayout
    }

    override fun update(data: SortPolicyData, payloads: MutableList<Any>) {
        super.update(data, payloads)

        val txt = SpannableStringBuilder().apply {
            append("共搜索到")
            val numColor = Color.parseColor("#3981F4")
            val numSpan = ForegroundColorSpan(numColor)
            // start marks where the digits begin, so the span covers exactly the number; for count
            // 12 the text is 共搜索到12个结果 and the span covers only "12".
            val start = length
            append(data.count.toString())
            setSpan(numSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("个结果")
        }
        layout.leftTxtView.text = SpannedString(txt)

        layout.sortView.apply {
            text = data.filter?.name ?: "默认排序"
            // Selected whenever a filter other than the one named "默认排序" is set; with no filter
            // the label reads "默认排序" and the view is not marked selected.
            isSelected = (data.filter?.name ?: "默认排序") != "默认排序"
        }.setOnClickListener {
            data.clickAction?.invoke()
        }
    }
}
