/*
 * Packs a moreLink string with holder items, the pair shape RecommendApi's bridge flows emit.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class ListIntent(val moreLink: String, val data: List<HolderMetaDataProvider>) : RecommendIntent
