/*
 * Follow card wrapping a list of tool items, declared both as a HomeCard and as a holder metadata
 * provider.
 */
package mehome

import com.rallato.clientapp.me.mvvm.bean.MeHomeToolItemBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 关注
 * */
data class MeHomeFollowBean constructor(val list: List<MeHomeToolItemBean>) : HomeCard, HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *>
        get() = TODO("Not yet implemented")
}
