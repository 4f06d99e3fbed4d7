/*
 * Holds optional text, null until set, and reports the shared LoginHolderMeta description as its
 * holder metadata.
 */
package app.placeholder

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class LoginItem : HolderMetaDataProvider {

    var text: String? = null

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return LoginHolderMeta.loginHolderMeta
    }

}
