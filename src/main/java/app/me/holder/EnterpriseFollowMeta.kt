/*
 * Lazily builds and caches one shared HolderMetaData that pairs the EnterpriseFollow bean class
 * with a creator producing EnterpriseFollowViewHolder from the parent.
 */
package app.me.holder

import android.view.ViewGroup
import com.rallato.clientapp.me.content.bean.EnterpriseFollow
import com.rallato.clientapp.me.content.bean.EnterpriseFollowViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object EnterpriseFollowMeta {

    /**
     * Default lazy is synchronized, so createMeta runs once on the first read of meta and every
     * later read returns that same instance.
     */
    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<EnterpriseFollow, EnterpriseFollowViewHolder> by metaLazy

    private fun createMeta(): HolderMetaData<EnterpriseFollow, EnterpriseFollowViewHolder> {
        return HolderMetaData(
            holderBeanClazz = EnterpriseFollow::class.java,
            layoutId = 0,
            creator = ::createViewHolder
        )
    }

    /**
     * viewType is ignored, so every view type yields the same holder built from parent alone.
     */
    private fun createViewHolder(parent: ViewGroup, viewType: Int): EnterpriseFollowViewHolder {
        return EnterpriseFollowViewHolder(parent)
    }
}
