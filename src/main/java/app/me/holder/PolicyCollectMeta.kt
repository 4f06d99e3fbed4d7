/*
 * Lazily builds one cached HolderMetaData that pairs the PolicyCollectBean class with a creator
 * making PolicyCollectViewHolder from the parent.
 */
package app.me.holder

import android.view.ViewGroup
import com.rallato.clientapp.me.content.bean.PolicyCollectBean
import com.rallato.clientapp.me.content.bean.PolicyCollectViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object PolicyCollectMeta {

    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<PolicyCollectBean, PolicyCollectViewHolder> by metaLazy

    private fun createMeta(): HolderMetaData<PolicyCollectBean, PolicyCollectViewHolder> {
        return HolderMetaData(
            holderBeanClazz = PolicyCollectBean::class.java,
            layoutId = 0,
            creator = ::createViewHolder
        )
    }

    /**
     * viewType is dropped, so the same holder type is built whatever view type is asked for.
     */
    private fun createViewHolder(parent: ViewGroup, viewType: Int): PolicyCollectViewHolder {
        return PolicyCollectViewHolder(parent)
    }
}
