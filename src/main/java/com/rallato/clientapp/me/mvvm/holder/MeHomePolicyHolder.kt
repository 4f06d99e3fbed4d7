/*
 * Shows up to three recommended policies in a divided list and lets the user ask for another page
 * with the refresh button. The click handler works out the next page from the held data, reports
 * an analytics event, starts the refresh icon spinning and posts the item view type with the page
 * number on the "MeHomeItemClick" bus. bind replaces the list with the new data and stops the
 * spin, and onRecycled also stops it so a reused view does not keep turning.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import app.util4.ClickGuard
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.HolderHomeMePolicyBinding
import com.rallato.clientapp.me.mvvm.adapter.MeHomePolicyAdapter
import com.rallato.clientapp.me.mvvm.bean.MeHomePolicyBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import app.view.startRotateAnimation
import app.view.stopRotateAnimation

/**
 * 用户可能感兴趣的政策 ViewHolder
 */
class MeHomePolicyHolder(binding: HolderHomeMePolicyBinding) :
    MeHomeHolder<HolderHomeMePolicyBinding, MeHomePolicyBean>(binding) {

    private val adapter = MeHomePolicyAdapter()

    init {
        setupViews()
        bindRefreshClick()
    }

    private fun setupViews() {
        binding.titleText.paint.isFakeBoldText = true
        binding.titleText.text = "您可能感兴趣的政策"

        binding.policyList.run {
            // Rows are separated by a thin line in the common_EFF2F6 colour, with none after the
            // last row.
            val divider = MaterialDividerItemDecoration(context, MaterialDividerItemDecoration.VERTICAL)
            divider.dividerThickness = resources.getDimensionPixelOffset(R.dimen.common_1)
            divider.dividerColor = ContextCompat.getColor(context, R.color.common_EFF2F6)
            divider.isLastItemDecorated = false
            addItemDecoration(divider)
            adapter = this@MeHomePolicyHolder.adapter
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bind(data: MeHomePolicyBean) {
        // New data ends any spin started by a refresh click.
        binding.mePolicyRefreshIv.stopRotateAnimation()
        adapter.items.clear()
        // subList is a view onto records, so pageOrder below is set on the bound records
        // themselves; for example, five records give the first three, numbered 1, 2 and 3.
        val policies = if (data.records.size <= 3) data.records else data.records.subList(0, 3)
        policies.forEachIndexed { index, policy ->
            policy.pageOrder = index + 1
        }
        adapter.items.addAll(policies)
        adapter.notifyDataSetChanged()
    }

    override fun onRecycled() {
        binding.mePolicyRefreshIv.stopRotateAnimation()
    }

    private fun bindRefreshClick() {
        binding.mePolicyRefreshClickView.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // Pages cycle: current 2 of 5 gives 3, and current 5 of 5 wraps to 1; with a single
            // page the result equals current and the click is ignored.
            var nextPageIndex = 1
            if ((currentData.current != currentData.pages)) {
                nextPageIndex = currentData.current + 1
            }
            if (currentData.current == nextPageIndex) return@setOnClickListener
            refreshPolicies()
            binding.mePolicyRefreshIv.startRotateAnimation()
            LiveEventBus.get<Any>("MeHomeItemClick").post(Pair(itemViewType, nextPageIndex))
        }
    }

    /**
     * Only reports the refresh-button click to SensorsTracker; the page request itself goes over
     * the bus.
     */
    private fun refreshPolicies() {
        SensorsTracker.report(SC_EVENT_00079().apply {
            otherMsg = ""
            buttonName = "换一换"
            moduleName = "推荐政策"
            pageTitle = "APP我的首页"
            pageName = imageLoader.findActivity()?.javaClass?.name
            requirement_id = "319"
            track_sign = "aqzdys.b2475.c2476.click.SC_EVENT_00079"

        })
    }
}
