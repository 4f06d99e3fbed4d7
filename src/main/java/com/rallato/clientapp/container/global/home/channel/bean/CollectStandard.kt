/*
 * A standard bean as it appears in the user's collection. It adds the collect type, collect id and
 * publishing department, and is shown with collectStandDelegate.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.collectStandDelegate
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class CollectStandard : StandBean() {
    /**
     * 我的收藏
     */
    var collectType: String? = null
    var collectId: String? = null
    var publishing_department: String? = null

    /**
     * Overrides the delegate inherited from StandBean, so collected items use the collection
     * layout.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = collectStandDelegate

}
