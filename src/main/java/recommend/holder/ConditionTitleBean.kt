/*
 * A title row item with a mutable title, optional subtitle and description, and left and right
 * click callbacks. Its holder description is the single shared instance returned by
 * getConditionTitleMeta.
 */
package recommend.holder

import android.view.View
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 条件标题项
 */
class ConditionTitleBean(
    var title: String
) : HolderMetaDataProvider {
    var subtitle: String? = null
    var description: String? = null
    var onLeftClick: ((View) -> Unit)? = null
    var onRightClick: ((View) -> Unit)? = null

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return getConditionTitleMeta()
    }
}
