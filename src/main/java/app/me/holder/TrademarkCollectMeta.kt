/*
 * Lazily builds one cached HolderMetaData that pairs the TrademarkCollect bean class and the
 * item_collect_trademark layout with a creator for TrademarkCollectViewHolder.
 */
package app.me.holder

import android.view.ViewGroup
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.content.bean.TrademarkCollect
import com.rallato.clientapp.me.content.bean.TrademarkCollectViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object TrademarkCollectMeta {

    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<TrademarkCollect, TrademarkCollectViewHolder> by metaLazy

    /**
     * Supplies item_collect_trademark as the layoutId, where most sibling metas pass zero.
     */
    private fun createMeta(): HolderMetaData<TrademarkCollect, TrademarkCollectViewHolder> {
        return HolderMetaData(
            holderBeanClazz = TrademarkCollect::class.java,
            layoutId = R.layout.item_collect_trademark,
            creator = ::createViewHolder
        )
    }

    private fun createViewHolder(parent: ViewGroup, viewType: Int): TrademarkCollectViewHolder {
        return TrademarkCollectViewHolder(parent)
    }
}
