/*
 * Lazily builds one cached HolderMetaData that pairs the TotalTitle bean class with a creator
 * making TotalViewHolder from the parent.
 */
package app.me.holder

import android.view.ViewGroup
import com.rallato.clientapp.me.content.bean.TotalTitle
import com.rallato.clientapp.me.content.bean.TotalViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object TotalMeta {

    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<TotalTitle, TotalViewHolder>
        by metaLazy

    private fun createMeta(): HolderMetaData<TotalTitle, TotalViewHolder> {
        return HolderMetaData(
            holderBeanClazz = TotalTitle::class.java,
            layoutId = 0,
            creator = ::createViewHolder
        )
    }

    /**
     * viewType is ignored, so each call yields a TotalViewHolder built from parent only.
     */
    private fun createViewHolder(parent: ViewGroup, viewType: Int): TotalViewHolder {
        return TotalViewHolder(parent)
    }


}
