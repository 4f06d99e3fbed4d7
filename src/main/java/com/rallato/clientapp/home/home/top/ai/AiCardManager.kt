/*
 * Keeps at most one AI card in the home top layout in step with nullable data. A null value
 * removes the card. Otherwise the card is found by its tag, or created and added, then bound and
 * given a click action. The click opens the chat app and reports a click event. The tag set at
 * creation is what lets later calls find and reuse the same view instead of adding another.
 */
package com.rallato.clientapp.home.home.top.ai

import android.view.View
import android.view.ViewGroup

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.openAiChatApp
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

class AiCardManager(private val homeTopLayout: HomeTopLayout) {
    private val tag = HomeSectionTag.TAG_AI_ALL

    private fun createAiLayout(): AiLayout {
        return AiLayout(homeTopLayout.context).apply {
            val padding = resources.getDimenPixelOffset(R.dimen.common_16)
            // -2 is the value of WRAP_CONTENT, so the card's height comes from its own
            // measurement.
            layoutParams = HomeTopLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -2).apply {
                topMargin = resources.getDimenPixelOffset(R.dimen.common_20)
                leftMargin = padding
                rightMargin = padding
            }
            this.tag = this@AiCardManager.tag
        }
    }

    fun bindData(data: AiChatApps?) {
        val aiLayout = homeTopLayout.findViewWithTag<View>(tag)
        if (data == null) {
            if (aiLayout != null) {
                homeTopLayout.removeView(aiLayout)
            }
        } else {
            // The cast assumes any view carrying this tag is an AiLayout, which holds as long as
            // only createAiLayout assigns it.
            val layout = (aiLayout ?: createAiLayout().also { homeTopLayout.addView(it) }) as AiLayout
            layout.bindData(data)
            // The listener is replaced on every bind, so a click always uses the most recently
            // bound data.
            layout.aiClickListener = { onAiCardClick(data, layout) }
        }
    }

    private fun onAiCardClick(apps: AiChatApps, layout: AiLayout) {
        apps.openAiChatApp(layout.context)
        SensorsTracker.report(SC_EVENT_00079().apply {
            requirement_id = "539"
            track_sign = "ageneral.b2090.c4657.click.SC_EVENT_00079"
            moduleName = "科创AI"
            buttonName = apps.copywrite1
            pageTitle = "APP首页"
            pageName = layout.context.javaClass.name
        })
    }
}
