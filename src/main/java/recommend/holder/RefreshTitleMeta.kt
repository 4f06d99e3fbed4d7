/*
 * Builds the holder description for RefreshTitleBean once, on the first call of
 * getRefreshTitleMeta, with a holder around a RefreshTitleLayout built in code.
 */
package recommend.holder

import android.view.ViewGroup
import com.rallato.clientapp.home.recommend.common.RefreshTitleLayout
import com.rallato.clientapp.home.recommend.common.RefreshTitleViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

private val refreshTitleMetaData by lazy {
    buildRefreshTitleMeta()
}

fun getRefreshTitleMeta() = refreshTitleMetaData

private fun buildRefreshTitleMeta(): HolderMetaData<RefreshTitleBean, RefreshTitleViewHolder> {
    return HolderMetaData(
        RefreshTitleBean::class.java, 0
    ) { parent, viewType ->
        createRefreshTitleHolder(parent, viewType)
    }
}

/**
 * viewType is ignored here; every holder gets its own new RefreshTitleLayout made from the
 * parent's context.
 */
private fun createRefreshTitleHolder(parent: ViewGroup, viewType: Int): RefreshTitleViewHolder {
    return RefreshTitleViewHolder(
        parent, RefreshTitleLayout(parent.context)
    )
}
