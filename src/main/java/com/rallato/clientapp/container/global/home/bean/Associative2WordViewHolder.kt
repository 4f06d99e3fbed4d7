/*
 * Binds an Associative2Word to an AssociativeTextView and turns a tap into a search. On a click it
 * first tracks an SC_EVENT_00079 event. It then posts the tab type on the tab-change bus key, but
 * only when a tab type is set. Last, it posts the query paired with 3 on the search bus key.
 */
package com.rallato.clientapp.container.global.home.bean

import android.view.View
import android.view.ViewGroup
import app.util4.JsonUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.container.global.home.GlobalSearchAssociativetFragment
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class Associative2WordViewHolder(
    parent: ViewGroup,
    textView: AssociativeTextView
) : BaseViewHolder<Associative2Word>(parent, textView) {
    private val parentView: ViewGroup = parent
    private val contentView: AssociativeTextView = textView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            trackSearchClick()
            if (mData?.tabType != null) {
                LiveEventBus.get<Int>("GlobalSearchSuggestFragment_ITEM_click_tab_change_event").post(mData?.tabType)
            }
            LiveEventBus.get<Pair<String?, Int>>("GlobalSearchSuggestFragment_item_search_event")
                .post((mData?.query ?: "") to 3)
        }
    }

    override fun update(data: Associative2Word, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // A null query is bound as empty text, while matchLabel and the marked words are passed
        // through unchanged.
        contentView.bindContent(data.query ?: "", data.matchLabel, data.mark)
    }

    /**
     * Packs the search key, page order and otherList map into a JSON string for otherMsg, and any
     * null values go into the map as they are.
     */
    private fun trackSearchClick() {
        val list = hashMapOf<String, Any?>()
        list["searchKey"] = mData?.reportSearchKey
        list["pageOrder"] = mData?.pageOrder
        list["list"] = mData?.otherList
        SC_EVENT_00079().apply {
            otherMsg = JsonUtils.toJson(list)
            buttonName= mData?.reportName
            moduleName = "联想面板"
            pageTitle = "APP综合搜索中间页"
            pageName = GlobalSearchAssociativetFragment::class.java.name
            requirement_id = "370"
            track_sign = "aqzdys.b2502.c3230.click.SC_EVENT_00079"
        }.run {
            SensorsTracker.track(
                this
            )
        }
    }

}
