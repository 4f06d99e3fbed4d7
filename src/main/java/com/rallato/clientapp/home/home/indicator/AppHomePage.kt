package com.rallato.clientapp.home.home.indicator

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 首页数据
 */
open class AppHomePage constructor(
    // 推荐页卡片
    val recommendCard: List<IndicatorBean>? = null,
    val tabList: List<IndicatorBean>? = null,
    val headPortrait: String? = null,
    val identifier: String? = null,
    val nickname: String? = null,

    val myCustomCompany: CustomCompany? = null,
    val industry_code_1: String? = null,
    val industry_name_1: String? = null,
    val industry_code_2: String? = null,
    val industry_name_2: String? = null,
    val regionVO: Region? = null,
    val enterpriseRegionVO: EnterpriseRegionVO? = null,
    val kcGptSessionUrl: String? = null,

    ) : IApiBean
