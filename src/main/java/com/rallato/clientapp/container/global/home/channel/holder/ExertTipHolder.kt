/*
 * Binds an ExpertTipBean into a card with a bold title, a hint built from a list of tips and a
 * bold contact button. initView looks up the three TextViews, update fills the title and hint on
 * each bind, and initListener wires the button. A button click that ClickGuard does not throttle
 * posts an ActionItem carrying itemClickAction and the clicked view to the holder's
 * SimpleViewModel actionLiveData, so the click is handled by whatever observes that LiveData.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes

import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ClickGuard
import app.util4.orDefault

class ExertTipHolder(
    parent: ViewGroup,
    @LayoutRes layout: Int = R.layout.holder_expert_tip
) : BaseViewHolder<ExpertTipBean>(parent, layout) {

    private lateinit var tvTitle: TextView
    private lateinit var tvHint: TextView
    private lateinit var serviceBtn: TextView

    companion object {
        /**
         * Tag put into every ActionItem this holder posts, which marks it as the contact-button
         * click.
         */
        val itemClickAction = "ExertTipHolder_item_CLICK"
    }


    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // initView must run before this: serviceBtn is lateinit, and reading it earlier throws.
        serviceBtn.setOnClickListener { v ->
            if (!ClickGuard.isThrottled()) {
                // postValue hands the value to the main thread later, and LiveData keeps only the
                // latest value if several posts arrive before delivery.
                holderViewModel(this, SimpleViewModel::class.java).actionLiveData.postValue(ActionItem(itemClickAction, v))
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.holder_expert_tip_title)
        tvHint = rootView.findViewById(R.id.holder_expert_tip_text)
        serviceBtn = rootView.findViewById(R.id.holder_expert_contact_service)
        // isFakeBoldText draws the text bolder through the paint, with no bold typeface needed.
        tvTitle.paint.isFakeBoldText = true
        serviceBtn.paint.isFakeBoldText = true
    }

    override fun update(data: ExpertTipBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvTitle.text = data.title.orDefault("")
        // When tips is null the hint is cleared, so a recycled view never keeps the previous
        // item's text.
        tvHint.text = data.tips?.let {
            formatTips(it)
        } ?: ""
    }

    /**
     * Joins the tips with line breaks and no trailing break. For example, ["a", "b", "c"] becomes
     * "a\nb\nc", a single tip is returned as is, and an empty list gives an empty string.
     */
    private fun formatTips(tipList: List<String>): String {
        if (tipList.isEmpty()) {
            return ""
        } else if (tipList.size == 1) {
            return tipList[0]
        } else {
            val sb = StringBuilder()
            // Appends every tip except the last with a newline after it, so the last tip, appended
            // next, ends the text without a break.
            repeat(tipList.size - 1) {
                sb.append(tipList[it]).append("\n")
            }
            sb.append(tipList.last())
            return sb.toString()
        }
    }
}
