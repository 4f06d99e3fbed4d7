/*
 * Shows up to three expert records in a list, with a refresh control that asks for another page.
 * On a click, the handler works out the next page from currentData, logs an analytics event,
 * starts the refresh icon spinning and posts the holder's view type with that page on the
 * "MeHomeItemClick" bus. New data arriving through update reaches bind, which stops the spinner
 * and refills the adapter, and recycling also stops it.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.annotation.SuppressLint
import android.view.View
import app.util4.ClickGuard
import app.view.startRotateAnimation
import app.view.stopRotateAnimation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.me.databinding.HolderHomeMePolicyBinding
import com.rallato.clientapp.me.mvvm.adapter.ExpertItemDecoration
import com.rallato.clientapp.me.mvvm.adapter.MeHomeExpertAdapter
import com.rallato.clientapp.me.mvvm.bean.MeHomeExpertBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

internal class MeHomeExpertHolder(binding: HolderHomeMePolicyBinding) :
    MeHomeHolder<HolderHomeMePolicyBinding, MeHomeExpertBean>(binding) {

    private val adapter = MeHomeExpertAdapter()

    init {
        binding.titleText.text = "推荐专家进行产研合作"
        binding.titleText.paint.isFakeBoldText = true
        binding.policyList.addItemDecoration(ExpertItemDecoration(context))
        binding.policyList.adapter = adapter
        binding.mePolicyRefreshClickView.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                // currentData reads a lateinit property, so this relies on update having run
                // before the click.
                val next = currentData
                // An expansion page takes precedence; otherwise advance, wrapping to page 1.
                val nextPage = when {
                    // For example, with expansion 0, current 2 and pages 3 the result is 3, and
                    // with current 3 and pages 3 it wraps to 1.
                    next.expansion != 0 -> next.expansion
                    next.current != next.pages -> next.current + 1
                    else -> 1
                }
                // When only one page exists, nextPage equals current, so nothing is tracked,
                // animated or posted.
                if (next.current != nextPage) {
                    onItemTrack()
                    binding.mePolicyRefreshIv.startRotateAnimation()
                    LiveEventBus
                        .get<Any>("MeHomeItemClick")
                        .post(Pair(itemViewType, nextPage))
                }
            }
        }
    }

    private fun onItemTrack() {
        val event = SC_EVENT_00079()
        event.otherMsg = ""
        event.pageTitle = "APP我的首页"
        event.moduleName = "专家推荐"
        event.buttonName = "换一换"
        event.pageName = "com.rallato.clientapp.main.HomeActivity"
        event.requirement_id = "319"
        event.track_sign = "aqzdys.b2475.c2477.click.SC_EVENT_00079"
        SensorsTracker.track(event)
    }

    override fun onRecycled() {
        // Stop refresh loading animation.
        binding.mePolicyRefreshIv.stopRotateAnimation()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateRecords(data: MeHomeExpertBean) {
        // The refresh control appears only when the total exceeds the three items a page shows.
        binding.mePolicyRefreshGroup.visibility = if (data.total > 3) View.VISIBLE else View.GONE
        val records = if (data.records.size > 3) {
            // This sublist is a view backed by data.records, so the pageOrder writes below change
            // the bean's own records.
            data.records.subList(0, 3)
        } else {
            data.records
        }
        adapter.experts.clear()
        // Positions are numbered from one, giving 1, 2 and 3 for a full page.
        records.forEachIndexed { index, it -> it.pageOrder = index + 1 }
        adapter.experts.addAll(records)
        adapter.notifyDataSetChanged()
    }

    override fun bind(data: MeHomeExpertBean) {
        // Stop refresh loading animation.
        binding.mePolicyRefreshIv.stopRotateAnimation()
        updateRecords(data)
    }
}
