/*
 * Holder for collected tech results. A row click opens linkUrl instead of appDetailUrl, and the
 * cancel button posts a cancel request on the me_event_cancel_me channel of LiveEventBus. Binding
 * passes true as the extra bindData argument.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult
import com.rallato.clientapp.search.R
import org.json.JSONArray
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class GlobalSearchTechResultCollectHolder(parent: ViewGroup, layoutId: Int) :
    GlobalSearchTechResultHolder(parent, layoutId) {

    private lateinit var btnCancel: TextView

    /**
     * super.initListener is not called, so the base holder's appDetailUrl click handler is never
     * set. btnCancel must already be assigned by initView, or the lateinit access throws.
     */
    override fun initListener(rootView: View) {
        btnCancel.setOnClickListener {
            onCancelClick(it)
        }
        rootView.setOnClickListener {
            onReportClick(it)
        }
    }

    private fun onReportClick(it: View) {
        mData?.run {
            exertReportSearchResultClickMsg()
            openLink(linkUrl)
        }
    }

    private fun onCancelClick(it: View) {
        mData?.let {
            val obj = JSONObject()
            obj.put("collectFlag", 0)
            val ids = JSONArray()
            ids.put(it.collectId)
            obj.put("collectIds", ids)
            // The payload pairs the holder's absolute adapter position with the JSON text of an
            // object that holds collectFlag 0 and a collectIds array containing only this item's
            // collectId.
            LiveEventBus.get<Pair<Int, String>>("me_event_cancel_me")
                .post(recyclerViewHolder.absoluteAdapterPosition to obj.toString())
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
    }

    override fun bindSearchResult(data: GlobalSearchTechResult) {
        itemView.bindData(data, true)
        data.searchKey?.let { itemView.applyKeywordHighlight(it) }
    }

}
