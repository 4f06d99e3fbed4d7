/*
 * Provides SearchGoodsHolders.emptyGoodsHolder through HolderMetaDataProvider; every read goes to
 * that object's lazy, which builds the metadata only once.
 */
package app.search.channel

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Provides the empty goods holder
 */
class SearchGoodsEmptyMetaData : HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *> get() = SearchGoodsHolders.emptyGoodsHolder
}
