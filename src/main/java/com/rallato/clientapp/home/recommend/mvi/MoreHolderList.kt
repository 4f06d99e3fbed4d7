package com.rallato.clientapp.home.recommend.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 更多的列表数据
 */
internal class MoreHolderList(val moreLink: String, val data: List<HolderMetaDataProvider>) : RecommendIntent
