/*
 * Lazily builds one cached HolderMetaData that pairs the PatentFollow bean class with a creator
 * making PatentFollowViewHolder from the parent.
 */
package app.me.holder

import android.view.ViewGroup
import com.rallato.clientapp.me.content.bean.PatentFollow
import com.rallato.clientapp.me.content.bean.PatentFollowViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object PatentFollowMeta {

    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<PatentFollow, PatentFollowViewHolder> by metaLazy

    /**
     * Called at most once, from the metaLazy initializer, because it is private and referenced
     * nowhere else.
     */
    private fun createMeta(): HolderMetaData<PatentFollow, PatentFollowViewHolder> {
        return HolderMetaData(
            holderBeanClazz = PatentFollow::class.java,
            layoutId = 0,
            creator = ::createViewHolder
        )
    }

    private fun createViewHolder(parent: ViewGroup, viewType: Int): PatentFollowViewHolder {
        return PatentFollowViewHolder(parent)
    }
}
