/*
 * Supplies two holder descriptors for ChangeHeadItem rows that share one layout and the
 * CommonItemHolder view holder. One is plain, and the other carries CommonItemMetaDataExtData.
 * Each is built lazily on first access and then reused, so every caller gets the same instance.
 */
package app.changehead

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.itemview.CommonItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataExt

/**
 * 更换头像 holder
 */
object ChangeHeadHolders {

    /**
     * 简单holder，不做扩展
     */
    private val simpleHolder = lazy {
        HolderMetaData(
            ChangeHeadItem::class.java,
            R.layout.holder_common_item_change_head,
            ::createCommonItem
        )
    }
    private fun createCommonItem(parent: ViewGroup, viewType: Int): CommonItemHolder {
        return CommonItemHolder(parent, viewType)
    }

    /**
     * 带扩展数据holder
     */
    private val extHolder = lazy {
        // This variant hands its extra data to CommonItemHolder through createExtItem, and false
        // turns off clicks on the root container for its rows.
        HolderMetaDataExt(
            ChangeHeadItem::class.java,
            R.layout.holder_common_item_change_head,
            CommonItemMetaDataExtData(false),
            ::createExtItem
        )
    }
    private fun createExtItem(
        parent: ViewGroup, viewType: Int, extData: CommonItemMetaDataExtData?
    ): CommonItemHolder {
        return CommonItemHolder(parent, viewType, extData)
    }

    fun getSimpleHolder() = simpleHolder.value
    fun getExtHolder() = extHolder.value
}
