/*
 * Common type for fixed function rows in the conversation list; each one supplies the view-holder
 * metadata that draws it.
 */
package com.rallato.clientapp.im.conversation.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 *<p>
 *会话列表功能项Bean
 */
interface CvsListFuncBean : HolderMetaDataProvider, IApiBean {

    override val holderMetaData: HolderMetaData<*, *>
}
