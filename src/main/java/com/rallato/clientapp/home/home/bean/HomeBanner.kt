package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * description : 首页Banner
 */
class HomeBanner(
    val bannerList: List<AdBannerBean>? = null,
    val videoFileUrl: String? = null,   // 视频地址
    val videoFileMd5: String? = null    // 视频MD5值
) : IApiBean
