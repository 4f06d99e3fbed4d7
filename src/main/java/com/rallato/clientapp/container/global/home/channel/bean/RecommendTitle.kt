/*
 * Field-less list entry whose only job is to supply holder metadata, built once per instance by
 * HolderFactories.recommendTitleFactory.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories

class RecommendTitle : IApiBean, HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<*, *> = HolderFactories.recommendTitleFactory()

}
