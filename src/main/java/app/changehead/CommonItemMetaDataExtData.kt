/*
 * Holder extra data whose key comes from its contents.
 */
package app.changehead

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderExtData

/**
 * 通用item列表扩展数据
 */
data class CommonItemMetaDataExtData(
    /**
     *  根容器是否可以点击
     */
    val isRootClick: Boolean = true
) : HolderExtData {
    /**
     * Being a data class, equal isRootClick values give equal hashCode results, so such instances
     * share one key.
     */
    override fun getExtKey(): Int {
        return hashCode()
    }
}
