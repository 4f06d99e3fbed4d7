/*
 * A TreatisBean that also carries its collect id. It is shown with
 * TreatisHolders.collectTreatisHolder in place of the inherited holder.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.TreatisHolders
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class CollectTreatisBean(
    val collectId: String?
): TreatisBean() {

    override val holderMetaData: HolderMetaData<*, *>
        get() = TreatisHolders.collectTreatisHolder
}
