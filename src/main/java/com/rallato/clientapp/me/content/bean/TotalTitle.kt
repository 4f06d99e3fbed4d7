/*
 * Carries a count and a text template for a total heading row; holderMetaData always returns
 * TotalMeta.meta, which selects how that row is shown.
 */
package com.rallato.clientapp.me.content.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.me.holder.TotalMeta

/**
 * 总计标题
 * */
data class TotalTitle(
	val num: Int,
	val template: String
) : IApiBean, HolderMetaDataProvider {

	override val holderMetaData: HolderMetaData<*, *> get() {
		return TotalMeta.meta
	}
}
