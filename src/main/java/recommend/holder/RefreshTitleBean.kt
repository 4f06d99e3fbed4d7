/*
 * A title row item with a mutable refresh flag and optional refresh and click callbacks; its
 * holder description is the one shared instance from getRefreshTitleMeta.
 */
package recommend.holder

import android.view.View
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 带刷新的标题
 */
class RefreshTitleBean(
    var title: String
) : HolderMetaDataProvider {
    var showRefresh: Boolean = false
    var onRefresh: (() -> Unit)? = null
    var onClick: ((View) -> Unit)? = null

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return getRefreshTitleMeta()
    }
}
