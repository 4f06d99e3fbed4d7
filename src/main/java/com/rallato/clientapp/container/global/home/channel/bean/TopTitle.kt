/*
 * Header item at the top of a search channel's result list. It holds a total, a force-show flag
 * and optional callbacks set by its owner, and the channel kind is read from type.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.TopTitleHolders
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class TopTitle : HolderMetaDataProvider, IApiBean {

    var skipToProject: (() -> Unit)? = null

    var forceShow = false

    var total = 0

    var type = 0

    var kcCallAction: (() -> Unit)? = null

    /**
     * Type codes: 7 is project, 0 is synthesize and 15 is stand; any other value matches none of
     * these.
     */
    val isProjectChannel: Boolean
        get() = type == 7
    val isSynthesizeChannel: Boolean
        get() = type == 0

    val isStandChannel: Boolean
        get() = type == 15

    override val holderMetaData: HolderMetaData<*, *>
        get() = TopTitleHolders.topTitleHolder
}
