/*
 * Marks a divider row. Its metadata getter returns the cached divider delegate from
 * AssociativeDelegates, so every provider instance resolves to the same metadata.
 */
package search.associative

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class DividerMetaProvider : HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *> get() {
        return AssociativeDelegates.getDividerDelegate()
    }
}
