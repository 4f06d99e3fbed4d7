/*
 * Shows one interest card with a title, a nested list of enterprises and a follow-all button, and
 * reports which enterprises are shown. initView must run before update, because it creates the
 * adapter that update fills. Exposure tracking lives in trackVisibleItems. It runs when scrolling
 * settles, whenever the bound item calls its reportCallback, and right after binding if the item
 * is already marked reported.
 */
package com.rallato.clientapp.home.recommend.interest

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.recommend.InterestEnterprise as InterestEnterpriseItem
import app.home.recommend.trackEnterpriseShown
import app.home.recommend.trackFollowAllClick
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class InterestViewHolder(private val parent: ViewGroup,
                         private val layout: InterestLayout) :
        BaseViewHolder<InterestEnterpriseItem>(parent, layout) {

    /**
     * Set only in initView, so calling update first throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: EnterpriseAdapter

    private fun trackVisibleItems() {
        // The cast fails with ClassCastException unless the list uses a LinearLayoutManager.
        val manager = layout.recyclerView.layoutManager as LinearLayoutManager
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        // Both ends are -1 (NO_POSITION) when no item is fully visible, so the loop runs once for
        // -1 and the bounds check skips it; first=1, last=3 reports positions 1, 2 and 3.
        if (first <= last) {
            for (pos in first..last) {
                if (pos < 0 || pos >= adapter.data.size) continue
                trackEnterpriseShown(adapter.data[pos], mContext, pos)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        val context = rootView.context

        adapter = EnterpriseAdapter(context)
        layout.recyclerView.adapter = adapter
        layout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers a report, so a fling reports once after it stops
                // rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) trackVisibleItems()
            }
        })
    }

    override fun update(data: InterestEnterpriseItem, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // Lets code holding the data item ask this holder to report its currently visible
        // enterprises; each bind replaces the previous callback.
        data.reportCallback = { trackVisibleItems() }

        adapter.data = data.list
        adapter.notifyItemRangeChanged(0, adapter.itemCount - 1)
        adapter.itemClickListener = data.enterpriseItemClickListener
        adapter.attentionClickListener = data.enterpriseAttentionClickListener
        layout.followView.setOnClickListener { data.interestAllClick?.onClick(it)
            trackFollowAllClick(mContext)
            SensorsDataAutoTrackHelper.trackViewOnClick(it) }
        // Must follow the data assignment, since isAllConcerned reads the adapter's current list.
        layout.followView.visibility = if (adapter.isAllConcerned()) View.GONE else View.VISIBLE

        if (data.reported) {
            // Posting waits until the new list has been laid out, so the visible positions match
            // the new data.
            layout.recyclerView.post {
                trackVisibleItems()
            }
        }
        layout.tvTitle.text = data.title
    }
}
