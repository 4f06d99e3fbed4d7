/*
 * Binds one WantSearch suggestion to a row that shows its result text and an optional coloured
 * label. A tap reports the click, then posts the item's pageOrder and its result to two
 * LiveEventBus keys.
 */
package com.rallato.clientapp.container.search.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.container.search.bean.WantSearch
import com.rallato.clientapp.container.search.view.LabelTextView
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

//      猜你想搜 holder
class MultilineViewHolder(parent: ViewGroup, @LayoutRes layoutRes: Int) :
    BaseViewHolder<WantSearch>(parent, layoutRes) {

    private lateinit var tvName: TextView
    private lateinit var tvLabel: LabelTextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvName = rootView.findViewById(R.id.tv_name)
        tvLabel = rootView.findViewById(R.id.tv_label_name)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {

            mData?.let {
                it.exertReportSearchResultClickMsg()
                LiveEventBus.get<Any>("pageOrder").post(it.pageOrder)
                // Posts the result text paired with 1 as Any, so a listener on this key must cast
                // it back to a Pair.
                LiveEventBus.get<Any>("searchServiceViewModel_event")
                    .post(it.result to 1)
            }

        }

    }


    override fun update(data: WantSearch, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvName.text = data.result


        // An empty labelName hides the label; otherwise the label is shown, and its colour falls
        // back to #EA1616 when colour is null, matching the data class default.
        if (data.labelName.isNotEmpty()) {
            tvLabel.visibility = View.VISIBLE
            tvLabel.text = data.labelName
            tvLabel.setColor(data.colour ?: "#EA1616")
        } else {
            tvLabel.visibility = View.GONE
        }
    }


}
