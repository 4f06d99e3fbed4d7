/*
 * Binds a ConditionTitleBean to a ConditionView row: the title text, the two filter labels with
 * fallbacks, and the two filter click callbacks.
 */
package com.rallato.clientapp.home.recommend.common

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import recommend.holder.ConditionTitleBean

class ConditionTitleViewHolder(parent: ViewGroup, private val layout: ConditionView) :
    BaseViewHolder<ConditionTitleBean>(parent, layout) {
    override fun update(data: ConditionTitleBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        layout.textView.text = data.title
        // A null subtitle shows 全国, and a null description shows 全部行业.
        layout.provinceBtn.textTv.text = data.subtitle ?: "全国"
        layout.businessBtn.textTv.text = data.description ?: "全部行业"
        // Listeners are replaced on every bind, so a recycled row calls the current bean's
        // callbacks; a null callback makes the click do nothing.
        layout.provinceBtn.setOnClickListener {
            data.onLeftClick?.invoke(it)
        }
        layout.businessBtn.setOnClickListener {
            data.onRightClick?.invoke(it)
        }
    }
}
