package com.rallato.clientapp.home.recommend.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 更多列表数据加载完成
 */
internal class MoreHolderListLoaded(val moreLink: String, val data: List<HolderMetaDataProvider>) :
    RecommendIntent
