/*
 * Wraps a hint text as a list item. Its holder metadata is taken from
 * HintHolderFactories.scientificInnovationHint() once, when each instance is built.
 */
package com.rallato.clientapp.org.management.addSubAdmin.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import hint.HintHolderFactories

class ScientificInnovationHintBean(text:String): IApiBean, HolderMetaDataProvider {
    val text = text
    override val holderMetaData: HolderMetaData<*, *> = HintHolderFactories.scientificInnovationHint()
}
