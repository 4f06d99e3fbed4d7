/*
 * Reports one show event for each policy or expert card the first time it is fully on screen
 * inside a nested list within an outer RecyclerView. When the outer list stops scrolling, or a
 * nested adapter reports a change, reportVisibleItems walks the laid-out outer rows. It picks out
 * policy and expert holders and checks each nested child's visible height against its measured
 * height. The first visit to a nested list registers the shared observer on its adapter and marks
 * the list through its tag. Each bean's reportCount lets a given bean instance fire the event only
 * once.
 */
package com.rallato.clientapp.me.mvvm.sensor

import android.graphics.Rect
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.mvvm.adapter.MeHomeExpertAdapter
import com.rallato.clientapp.me.mvvm.adapter.PolicyLabelViewHolder
import com.rallato.clientapp.me.mvvm.bean.MeExpertBean
import com.rallato.clientapp.me.mvvm.bean.MePolicyItemBean
import com.rallato.clientapp.me.mvvm.holder.MeHomeExpertHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomePolicyHolder
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.tencent.mars.xlog.Log

class ReportSensor(rV: RecyclerView) {

    private val recyclerView: RecyclerView = rV

    init {
        // Only the idle state starts a scan, so reports happen once a drag or fling has settled
        // rather than on every scrolled frame.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems()
                }
            }
        })
    }

    /**
     * One observer instance is shared by every nested adapter. Only onChanged is overridden, so
     * notifyDataSetChanged triggers a rescan but item-range notifications do not. The scan is
     * posted instead of run inside the callback.
     */
    private val policyDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            recyclerView.post {
                // 数据变化后，上报新的列表数据
                reportVisibleItems()
            }
        }
    }
    /**
     * Scratch rect reused by every visibility check so scans allocate nothing. Its contents are
     * only meaningful right after the getGlobalVisibleRect call that filled it.
     */
    private val visibleRect = Rect()

    private fun reportPolicyCards(holder: MeHomePolicyHolder) {
        // Returns early when the holder's layout has no nested list with this id, so such a row
        // reports nothing.
        val pageRecyclerView: RecyclerView? = holder.itemView.findViewById(R.id.me_policy_list_rv)
        if (pageRecyclerView == null){
            return
        }
        // The tag marks that this nested list has already been visited. The observer is registered
        // only while the tag is still null, so repeated scans never register it twice.
        if (pageRecyclerView.tag == null) {
            pageRecyclerView.tag = policyDataObserver
            pageRecyclerView.adapter?.registerAdapterDataObserver(policyDataObserver)
        }
        // A card counts as fully visible only when its clipped on-screen height equals its
        // measured height. For example, a 200px card with 150px showing gives 150 ≠ 200 and is
        // skipped until it scrolls fully into view.
        pageRecyclerView.children.forEach { child ->
            if (child.getGlobalVisibleRect(visibleRect) && visibleRect.bottom - visibleRect.top == child.measuredHeight) { // 完全可见
                (pageRecyclerView.findContainingViewHolder(child) as? PolicyLabelViewHolder)
                    ?.let {
                        reportPolicyItem(it)
                    }
            }
        }
    }

    private fun reportExpertCards(holder: MeHomeExpertHolder) {
        // Follows the same steps as the policy path, with the same nested list id and the shared
        // observer. Children are cast to the expert adapter's holder instead.
        val pageRecyclerView: RecyclerView? = holder.itemView.findViewById(R.id.me_policy_list_rv)
        if (pageRecyclerView == null){
            return
        }
        if (pageRecyclerView.tag == null) {
            pageRecyclerView.tag = policyDataObserver
            pageRecyclerView.adapter?.registerAdapterDataObserver(policyDataObserver)
        }
        pageRecyclerView.children.forEach { child ->
            if (child.getGlobalVisibleRect(visibleRect) && visibleRect.bottom - visibleRect.top == child.measuredHeight) { // 完全可见
                (pageRecyclerView.findContainingViewHolder(child) as? MeHomeExpertAdapter.ViewHolder)
                    ?.let {
                        reportExpertItem(it)
                    }
            }
        }
    }

    /**
     * Any layout manager other than a LinearLayoutManager or a subclass makes the scan a no-op.
     */
    private fun reportVisibleItems() {
        recyclerView.layoutManager?.let {
            (it as? LinearLayoutManager)?.run {
                reportItemRange(findFirstVisibleItemPosition(), findLastVisibleItemPosition())
            }
        }
    }

    private fun reportItemRange(firstPos: Int, lastPos: Int) {
        // NO_POSITION comes back when the outer list has nothing laid out, for example an empty
        // adapter. The loop is skipped in that case.
        if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) {
            return
        }
        // Both ends are inclusive and include partly visible outer rows, because their nested
        // cards are filtered one by one. For example, first 2 and last 4 check rows 2, 3 and 4.
        for (position in firstPos..lastPos) {
            recyclerView.findViewHolderForLayoutPosition(position)?.let { viewHolder ->
                (viewHolder as? MeHomePolicyHolder)?.let {
                    reportPolicyCards(it)
                }
            }
            recyclerView.findViewHolderForLayoutPosition(position)?.let { viewHolder ->
                (viewHolder as? MeHomeExpertHolder)?.let {
                    reportExpertCards(it)
                }
            }

        }
    }

    // 上报单条政策数据
    private fun reportPolicyItem(policyLabelViewHolder: PolicyLabelViewHolder) {
        val policyItem: MePolicyItemBean = policyLabelViewHolder.currentData
        Log.d("ReportSensor", "reportPolicyData title:${policyItem.projectName}")
        // The counter is raised before the report, so later idle scans and data-change scans skip
        // this bean. A fresh bean object for the same policy starts at zero and reports again.
        if (policyItem.reportCount == 0) {
            policyItem.reportCount++
            SC_EVENT_00078().apply {
                otherMsg = policyItem.projectName
                pageTitle = "APP我的首页"
                moduleName = "推荐政策"
                buttonName = "政策详情"
                // pageName is the class name of the list's context object. It is null only if the
                // context is null.
                pageName = recyclerView.context?.javaClass?.name
                requirement_id = "319"
                track_sign = "aqzdys.b2475.c2476.show.SC_EVENT_00078"
            }.apply {
                SensorsTracker.report(this)
            }
        }
    }

    // 上报单条专家数据
    private fun reportExpertItem(viewHolder: MeHomeExpertAdapter.ViewHolder) {
        val expertBean: MeExpertBean = viewHolder.expert
        // Uses the same once-per-bean gate as policy items, keyed on the expert bean's own
        // counter.
        if (expertBean.reportCount == 0) {
            expertBean.reportCount++
            SC_EVENT_00078().apply {
                otherMsg = expertBean.name
                pageTitle = "APP我的首页"
                moduleName = "专家推荐"
                buttonName = "专家详情"
                pageName = recyclerView.context?.javaClass?.name
                requirement_id = "319"
                track_sign = "aqzdys.b2475.c2477.show.SC_EVENT_00078"
            }.apply {
                SensorsTracker.report(this)
            }
        }
    }
}
