package app.search.suggest

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKeyViewHolder
import com.rallato.clientapp.search.R

/**
 * The row of a [SuggestSearchKey] ("猜您想搜"): its view is the SuggestSearchLayout the holder binds.
 */
object SuggestKeyHolders {

    private val factory by lazy {
        HolderMetaData(
            SuggestSearchKey::class.java,
            R.layout.item_suggest_search_key
        ) { parent, layoutId -> SuggestSearchKeyViewHolder(parent, layoutId) }
    }

    fun getHolderFactory(): HolderMetaData<SuggestSearchKey, SuggestSearchKeyViewHolder> = factory
}
