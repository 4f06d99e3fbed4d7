/*
 * View holder that shows a filter bean as the fixed prompt 试试筛选 followed by the bean's title,
 * which is highlighted and clickable. initView must run before update, because update writes to
 * the lateinit title view that initView assigns.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class FilterHolder(parent: ViewGroup, layoutId: Int = R.layout.holder_global_enterprise_search_tip) :
    BaseViewHolder<FilterBean>(parent, layoutId) {

    private lateinit var tvTitle: TextView

    val highlightColor = Color.parseColor("#3981F4")

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById<TextView>(R.id.tv_name).apply {
            // The TextView passes taps on to ActionSpan only when it has a link movement method.
            movementMethod = LinkMovementMethod.getInstance()
            background = solidRoundRect(-1, resources.getDimension(R.dimen.common_20))
        }
    }

    override fun update(data: FilterBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        SpannableStringBuilder().apply {
            append("试试筛选")
            val highlightSpan = ForegroundColorSpan(highlightColor)
            // start and s both equal the prompt length, so both spans cover only the title; for
            // example, a two-character title is spanned from 4 to 6.
            val start = length
            val actionSpan = ActionSpan(data, this@FilterHolder)
            val s = length
            append(data.title)
            setSpan(actionSpan, s, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(highlightSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }.run {
            // The text view receives an immutable copy of the built text.
            tvTitle.text = SpannedString(this)
        }
    }
}
