/*
 * Binds the shared industry view model to an endpoint that requests industries at level 3.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.industry

import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryInnerViewModel

class InnerIndustryViewModel : IndustryInnerViewModel("/qzd-bff-enterprise/qzd/v1/enterprise/zhichan/findAllIndustryList?level=3")
