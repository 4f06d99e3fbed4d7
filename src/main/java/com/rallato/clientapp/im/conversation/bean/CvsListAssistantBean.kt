/*
 * Carries the assistant entry of the conversation list, with an optional session filter binder and
 * optional company and order session lists, bound through cvsListAssistantFactory, which the
 * getter reads afresh on every access.
 */
package com.rallato.clientapp.im.conversation.bean

import app.session.filter.SessionFilterBinder
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class CvsListAssistantBean :CvsListFuncBean {
    override val holderMetaData: HolderMetaData<*, *>
        get() = ImViewHolderFactories.cvsListAssistantFactory

    var conversationFilterData: SessionFilterBinder? = null

    var companyList: List<QSessionInfo>? = null

    var orderList: List<QSessionInfo>? = null
}
