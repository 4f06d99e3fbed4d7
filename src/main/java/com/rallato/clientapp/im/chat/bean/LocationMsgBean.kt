/*
 * Location chat message bean that adds nothing to the base bean except the choice of view holder.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.LocationMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class LocationMsgBean(qSessionInfo: QSessionInfo, qMsgInfo: QMsgInfo) :
    CvsMsgBaseBean(qSessionInfo, qMsgInfo) {

    /**
     * Evaluated lazily once. Self-sent messages take the right-side factory, and all others the
     * left-side one.
     */
    override val holderMetaData: HolderMetaData<LocationMsgBean, LocationMsgHolder> by lazy { if (qMsgInfo.isSelf) ImViewHolderFactories.locationRightFactory else ImViewHolderFactories.locationLeftFactory }

}
