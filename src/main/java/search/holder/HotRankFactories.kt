/*
 * Exposes one holder metadata that ties SearchHotRank items to SearchHotRankViewHolder creation.
 * It is built lazily on first request and returned unchanged by every later call.
 */
package search.holder

import android.view.ViewGroup
import com.rallato.clientapp.container.search.server.SearchHotRank
import com.rallato.clientapp.container.search.server.SearchHotRankViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 热搜列表Holder工厂
 * 私有属性保持缓存避免多次访问
 */
private val factory by lazy { createHotRankFactory() }
fun getHotRankFactory(): HolderMetaData<SearchHotRank, SearchHotRankViewHolder> {
    return factory
}

private fun createHotRankFactory() = HolderMetaData(
    SearchHotRank::class.java,
    0,
    creator = { parent, viewType -> createHotRankViewHolder(parent, viewType) },
)

/**
 * viewType is accepted to fit the creator signature but is not passed on; the holder is built from
 * parent alone.
 */
private fun createHotRankViewHolder(parent: ViewGroup, viewType: Int): SearchHotRankViewHolder {
    return SearchHotRankViewHolder(parent)
}
