/*
 * Data-free conversation-list row for the error entry; all it does is return the network
 * view-holder factory.
 */
package com.rallato.clientapp.im.conversation.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 *<p>
 *会话列表异常功能Bean
 */
class CvsListNetworkBean : CvsListFuncBean {

    override val holderMetaData: HolderMetaData<*, *> get() {
        return ImViewHolderFactories.cvsListNetworkFactory
    }
}
