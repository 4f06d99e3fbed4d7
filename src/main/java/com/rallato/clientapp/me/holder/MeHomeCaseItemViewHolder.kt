/*
 * Displays one case summary with a title and a bold count. A tap broadcasts the bound CaseItem
 * through LiveEventBus under the MeHomeCaseItemViewHolder_click key instead of through a holder
 * ViewModel, so any observer of that key receives it.
 */
package com.rallato.clientapp.me.holder

import android.view.View
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.util4.ClickGuard

class MeHomeCaseItemViewHolder protected constructor() : BaseViewHolder<MeHomeCaseItemViewHolder.CaseItem>(null, 0) {

    private lateinit var mTitleTv: TextView
    private lateinit var mCountTv: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // Taps for which ClickGuard.isFastClick reports true are dropped before anything is
            // posted.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            LiveEventBus.get<CaseItem>("MeHomeCaseItemViewHolder_click").post(mData)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mTitleTv = rootView.findViewById(R.id.title_tv)
        mCountTv = rootView.findViewById(R.id.count_tv)
        // Fake bold draws the count with simulated bold strokes on its Paint; it is set once, when
        // the views are found.
        mCountTv.paint.isFakeBoldText = true
    }

    override fun update(data: CaseItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        mTitleTv.text = data.title
        mCountTv.text = data.count
    }

    companion object

    interface CaseItem: HolderMetaDataProvider {
        val title: String
        /**
         * The count is a String and is shown as given, with no number formatting.
         */
        val count: String
    }
}
