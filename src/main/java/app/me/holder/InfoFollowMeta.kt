/*
 * Lazily builds one shared HolderMetaData that pairs the InfoFollow bean class with a creator for
 * InfoFollowViewHolder.
 */
package app.me.holder

import android.view.ViewGroup
import com.rallato.clientapp.me.content.bean.InfoFollow
import com.rallato.clientapp.me.content.bean.InfoFollowViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object InfoFollowMeta {

    /**
     * meta delegates to this Lazy, so createMeta runs only when meta is first read, and the result
     * is reused afterwards.
     */
    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<InfoFollow, InfoFollowViewHolder> by metaLazy

    private fun createMeta(): HolderMetaData<InfoFollow, InfoFollowViewHolder> {
        return HolderMetaData(
            holderBeanClazz = InfoFollow::class.java,
            layoutId = 0,
            creator = ::createViewHolder
        )
    }

    private fun createViewHolder(parent: ViewGroup, viewType: Int): InfoFollowViewHolder {
        return InfoFollowViewHolder(parent)
    }
}
