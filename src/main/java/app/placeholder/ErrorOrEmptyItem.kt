/*
 * Carries a message and an optional retry callback. Every instance reports the single shared
 * ErrorOrEmptyHolderMeta description as its holder metadata.
 */
package app.placeholder

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class ErrorOrEmptyItem(
    val message: String
) : HolderMetaDataProvider {

    var retryAction: (() -> Unit)? = null

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return ErrorOrEmptyHolderMeta.errorOrEmptyHolderMeta
    }

}
