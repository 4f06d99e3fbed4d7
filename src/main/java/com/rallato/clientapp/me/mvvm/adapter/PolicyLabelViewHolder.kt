/*
 * Binds one recommended-policy card: a bold title, a tag flexbox, the reward, apply-target and
 * subsidy-count rows, and the publishing department. A click reports a tracking event and then
 * routes to jumpUrl through the scheme parser. The bottom background is shown only while at least
 * one of the three rows is visible.
 */
package com.rallato.clientapp.me.mvvm.adapter

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.me.databinding.ItemMePolicyLabelBinding
import com.rallato.clientapp.me.mvvm.bean.MePolicyItemBean
import com.rallato.clientapp.me.mvvm.holder.MeHomeHolder
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import app.util4.ClickGuard

/**
 * 标签布局
 */
@StabilityInferred(parameters = 1)
class PolicyLabelViewHolder(binding: ItemMePolicyLabelBinding) :
    MeHomeHolder<ItemMePolicyLabelBinding, MePolicyItemBean>(binding) {

    init {
        // Set once per holder, since every bound item reuses the same title view.
        binding.titleTv.paint.isFakeBoldText = true
        binding.root.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            trackDetailClick()
            QZDRouterSchemeParser.match(
                context, currentData.jumpUrl,
                operating = QZDRouterSchemeParser.OperatingExt(imageLoader)
            )
        }
    }

    private fun trackDetailClick() {
        SensorsTracker.report(SC_EVENT_00079().apply {
            otherMsg = currentData.projectName
            pageTitle = "APP我的首页"
            moduleName = "推荐政策"
            buttonName = "政策详情"
            pageName = imageLoader.activity?.javaClass?.name
            // pageOrder is sent as its string form.
            pageOrder = currentData.pageOrder.toString()
            requirement_id = "319"
            track_sign = "aqzdys.b2475.c2476.click.SC_EVENT_00079"
        })
    }


    override fun bind(data: MePolicyItemBean) {
        binding.titleTv.text = data.projectName ?: ""

        val tags = data.getTagList()
        binding.itemPolicyLabelFlexbox.labelList = data.getTagList()
        // An empty tag list hides the whole flexbox.
        binding.itemPolicyLabelFlexbox.isVisible = tags.isNotEmpty()

        // bind never changes this row's visibility, so whatever visibility it already has is what
        // the bottom-background check reads.
        binding.itemPolicyKvReward.value = data.getSubsidyDes()

        (data.getApplyTarget()?.takeUnless { it.isBlank() })?.let {
            // Reached only for a non-blank target; a null or blank one falls to the run branch and
            // hides the row.
            binding.itemPolicyKvApplyTarget.value = it
            binding.itemPolicyKvApplyTarget.isVisible = true
        } ?: run { binding.itemPolicyKvApplyTarget.isVisible = false }

        (data.subsidyCompanyCount?.takeIf { it > 0 })?.let {
            // For example, 3 companies shows "3家", while null or 0 hides the row.
            binding.itemPolicyKvSubsidyTarget.value = "${it}家"
            binding.itemPolicyKvSubsidyTarget.isVisible = true
        } ?: run { binding.itemPolicyKvSubsidyTarget.isVisible = false }

        // This must come after the three visibility updates above, because it reads their results.
        binding.itemPolicyBottomBg.isVisible = binding.itemPolicyKvReward.isVisible
                || binding.itemPolicyKvApplyTarget.isVisible
                || binding.itemPolicyKvSubsidyTarget.isVisible

        // A null department is shown as an empty string.
        binding.publishedUnitTv.text = data.departmentName ?: ""
    }

}
