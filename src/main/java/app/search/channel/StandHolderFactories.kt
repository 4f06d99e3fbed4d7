/*
 * Lazily builds two internal holder metadata objects: StandBean items with
 * GlobalStandGlobalViewHolder on global_search_stand, and CollectStandard items with
 * StandBeanCollectViewHolder on global_search_stand_collect. Both creators pass parent and
 * viewType through, and each object is made once on first access.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.CollectStandard
import com.rallato.clientapp.container.global.home.channel.bean.GlobalStandGlobalViewHolder
import com.rallato.clientapp.container.global.home.channel.bean.StandBean
import com.rallato.clientapp.container.global.home.channel.bean.StandBeanCollectViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

internal val standDelegate by lazy {
    HolderMetaData(
        StandBean::class.java,
        R.layout.global_search_stand,
        { parent: ViewGroup, viewType: Int -> GlobalStandGlobalViewHolder(parent, viewType) }
    )
}

internal val collectStandDelegate by lazy {
    HolderMetaData(
        CollectStandard::class.java,
        R.layout.global_search_stand_collect,
        { parent: ViewGroup, viewType: Int -> StandBeanCollectViewHolder(parent, viewType) }
    )
}
