/*
 * Supplies one lazily created, cached HolderMetaData that maps the CGoods bean class to
 * GoodsViewHolder construction.
 */
package app.me.holder

import android.view.ViewGroup
import com.rallato.clientapp.me.content.bean.CGoods
import com.rallato.clientapp.me.content.bean.GoodsViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object GoodsMeta {

    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<CGoods, GoodsViewHolder> by metaLazy

    private fun createMeta(): HolderMetaData<CGoods, GoodsViewHolder> {
        return HolderMetaData(
            holderBeanClazz = CGoods::class.java,
            layoutId = 0,
            creator = ::createViewHolder
        )
    }

    /**
     * Matches the creator signature HolderMetaData takes, but ignores viewType and builds the
     * holder from parent alone.
     */
    private fun createViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        return GoodsViewHolder(parent)
    }
}
