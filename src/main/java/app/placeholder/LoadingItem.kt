/*
 * Stateless item; every instance returns the shared LoadingHolderMeta description as its holder
 * metadata.
 */
package app.placeholder

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class LoadingItem : HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return LoadingHolderMeta.loadingHolderMeta
    }

}
