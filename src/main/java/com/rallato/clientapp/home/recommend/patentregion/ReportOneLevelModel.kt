/*
 * IApiBean data class; every property has a default (nulls and zeros), so it can be built with no
 * arguments.
 */
package com.rallato.clientapp.home.recommend.patentregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ReportOneLevelModel(val name: String? = null, val number:Int = 0, val optionModel: OptionModel? = null,
                               val searchType: Int = 0):IApiBean
