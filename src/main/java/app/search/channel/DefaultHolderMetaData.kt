/*
 * Implements HolderMetaDataProvider with a getter that reads delegate anew on each access instead
 * of storing it in its own field.
 */
package app.search.channel

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Provides the holder metadata of [EnterprisePlaceHolderFactory]
 */
class DefaultHolderMetaData : HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *> get() = delegate
}
