/*
 * One selectable deletion reason in a list. It holds an id, the reason text, an isSelect flag that
 * the item holder flips, and holder metadata from getLogOffReasonMeta, which is created once per
 * instance.
 */
package com.rallato.clientapp.me.setting.logoff.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import me.holder.getLogOffReasonMeta

/**
 * description ：注销原因
 */
class LogOffReasonBean : IApiBean, HolderMetaDataProvider {

    // 原因id
    var reasonId: String = ""

    //原因内容
    var reason: String = ""

    //是否选中
    var isSelect: Boolean = false

    override var holderMetaData: HolderMetaData<*, *> = getLogOffReasonMeta()

}
