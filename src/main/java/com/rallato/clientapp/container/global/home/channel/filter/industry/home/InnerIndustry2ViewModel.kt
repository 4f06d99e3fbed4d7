/*
 * Picks the endpoint path from the tag given at construction, and overrides the "all" label only
 * for the patent filter tag.
 */
package com.rallato.clientapp.container.global.home.channel.filter.industry.home

import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryInnerViewModel

class InnerIndustry2ViewModel(private val tag: String) : IndustryInnerViewModel(
    if (tag == "tag_filter_patent") "/qzd-bff-enterprise/qzd/v6/es/phasevi/app/essi-all" else "/qzd-bff-enterprise/qzd/v1/enterprise/zhichan/findAllIndustryList?level=2"
) {

    override fun getAllLabel(): String = if (tag == "tag_filter_patent") "不限产业" else super.getAllLabel()
}
