/*
 * Wraps a category string as a list item whose holder metadata is always the shared show-more
 * holder registration.
 */
package app.holder

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 一键展开收起的共同属性
 * 只包含Holder适配器所需的最小信息
 */
data class CommonShowMoreBean(
    val cate: String,
) : HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *>
        get() = getShowMoreHolderMeta()
}
