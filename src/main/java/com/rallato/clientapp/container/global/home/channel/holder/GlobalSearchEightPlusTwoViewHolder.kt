/*
 * Binds a GlobalSearchEightPlusTwo result into a label, a title and three content lines. initView
 * finds the five lateinit TextViews, one of them through the framework id android.R.id.text1, so
 * it must run before update. A row click reports the result click and passes the item's appLink to
 * QZDRouterSchemeParser.match2.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchEightPlusTwo
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * Holder，八加二
 */
class GlobalSearchEightPlusTwoViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
    BaseViewHolder<GlobalSearchEightPlusTwo>(parent, layoutId) {

    private lateinit var tvLabel: TextView

    private lateinit var tvTitle: TextView

    private lateinit var tvContent: TextView
    private lateinit var tvContent2: TextView
    private lateinit var tvContent3: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // Clicks while mData is null do nothing.
            mData?.let {
                it.exertReportSearchResultClickMsg()
                QZDRouterSchemeParser.match2(mContext, it.appLink, null)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvLabel = rootView.findViewById(android.R.id.text1)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvContent = rootView.findViewById(R.id.tv_content)
        tvContent2 = rootView.findViewById(R.id.tv_content2)
        tvContent3 = rootView.findViewById(R.id.tv_content3)
    }

    override fun update(data: GlobalSearchEightPlusTwo, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvLabel.text = data.lable
        tvTitle.text = data.title1
        tvContent.text = data.title2
        tvContent2.text = data.content
        // The third content line joins industryTitle, industryDes and industryMoreDes in that
        // order, each null treated as empty. For example, "A", null and "C" give "AC".
        val span = (data.industryTitle.orEmpty().let { SpannableStringBuilder(it) }
            .append((data.industryDes ?: "").takeIf { it.isNotEmpty() } ?: ""))
        // append mutates span and returns it, so the joined SpannableStringBuilder is set as the
        // text.
        tvContent3.text = span.append(data.industryMoreDes.orEmpty())
    }

}
