/*
 * Binds a HitReport to a text view: update writes the word, and a click sends the bound item's url
 * through the scheme parser.
 */
package com.rallato.clientapp.container.global.home.channel.report

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class ReportHitViewHolder(parent: ViewGroup, private val iv: TextView) :
    BaseViewHolder<HitReport>(parent, iv) {
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        iv.setOnClickListener {
            // mData is read when the click happens, so the url comes from whichever item was bound
            // last.
            QZDRouterSchemeParser.match(mContext, mData?.url, null)
        }
    }

    override fun update(data: HitReport, payloads: MutableList<Any>) {
        super.update(data, payloads)
        iv.text = data.word
    }
}
