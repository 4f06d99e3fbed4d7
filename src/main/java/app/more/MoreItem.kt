/*
 * Carries a mutable url and an optional click callback, and reports the single shared
 * MoreMeta.meta as its holder metadata.
 */
package app.more

import android.view.View
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 查看更多
 */
class MoreItem(var url: String) : HolderMetaDataProvider {

    var onClickListener: ((View) -> Unit)? = null

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return MoreMeta.meta
    }
}
