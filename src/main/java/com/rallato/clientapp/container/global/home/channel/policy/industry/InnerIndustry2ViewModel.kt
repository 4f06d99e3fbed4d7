/*
 * Builds on IndustryInnerViewModel with a null argument and returns a fixed all-label when
 * filterTag equals "tag_filter_patent", else the base label.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryInnerViewModel

internal class InnerIndustry2ViewModel protected constructor() : IndustryInnerViewModel(null) {

    private var filterTag: String? = null

    override fun getAllLabel(): String {
        return if (filterTag == "tag_filter_patent") "不限产业" else super.getAllLabel()
    }
}
