/*
 * Binds a TopTitle to a search-result header that shows the result count and an optional action
 * button. initView looks up both text views once and gives the button a right-hand drawable.
 * update then sets visibility, text, text size and click handler for each item. Both branches of
 * update rewrite every one of these button properties, so a recycled holder does not keep the
 * previous item's state.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.LoginProvider
import app.util4.StringHelper
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class TopTitleViewHolder(parent: ViewGroup, layout: Int) : BaseViewHolder<TopTitle>(parent, layout) {

    /**
     * 搜索出来x个结果
     */
    private lateinit var tvResultNum: TextView

    /**
     * 结果提示按钮
     */
    private lateinit var btnResultTip: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvResultNum = rootView.findViewById(R.id.result_num_tv)
        btnResultTip = rootView.findViewById<TextView>(R.id.result_tip_btn).apply {
            compoundDrawablePadding = resources.getDimenPixelOffset(R.dimen.common_2)
            // setCompoundDrawables uses the drawable's existing bounds, so they are set here: left
            // 0, top common_2, right common_24, bottom common_26. If getDrawable returns null, the
            // button has no right drawable.
            val drawable = ContextCompat.getDrawable(context, R.drawable.icon_global_search_more)?.apply {
                setBounds(0,
                    resources.getDimenPixelOffset(R.dimen.common_2),
                    resources.getDimenPixelOffset(R.dimen.common_24),
                    resources.getDimenPixelOffset(R.dimen.common_26))
            }
            setCompoundDrawables(null, null, drawable, null)
        }
    }

    override fun update(data: TopTitle, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The count is visible when forceShow is set or the item is not the synthesize channel, so
        // forceShow overrides the channel check.
        setVisibleOrGone(tvResultNum, (data.forceShow || !data.isSynthesizeChannel))
        // The total's own digits are passed as the keyword to colour with common_3981f4. For
        // example, total 12 gives the text 共搜索到12个结果 with 12 as the keyword.
        tvResultNum.text = StringHelper.colorKeyword(mContext, "共搜索到${data.total}个结果",
            data.total.toString(),
            R.color.common_3981f4)

        // This branch needs a stand-channel item and a null user id from LoginProvider. The button
        // then shows regardless of total, and a click runs kcCallAction only if it is non-null.
        if (data.isStandChannel && LoginProvider.provider.getUserId() == null) {
            btnResultTip.visibility = View.VISIBLE
            btnResultTip.text = "更多高级筛选，开通科创空间"
            setTextSizePx(btnResultTip, btnResultTip.resources.getDimenSize(R.dimen.common_26))
            btnResultTip.setOnClickListener { data.kcCallAction?.invoke() }
        } else {
            // Outside the branch above, the button is visible only when total is non-zero and the
            // item is the project channel. For example, a project-channel item with total 0 hides
            // it.
            setVisibleOrGone(btnResultTip, (data.total != 0 && data.isProjectChannel))
            btnResultTip.text = "政策高级查询工具"
            setTextSizePx(btnResultTip, btnResultTip.resources.getDimenSize(R.dimen.common_28))
            btnResultTip.setOnClickListener { data.skipToProject?.invoke() }
        }
    }
}
