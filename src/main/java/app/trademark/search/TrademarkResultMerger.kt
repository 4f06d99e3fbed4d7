/*
 * Combines the first page of search results with the capital guide.
 */
package app.trademark.search

import com.rallato.clientapp.rallato.Capital
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

object TrademarkResultMerger : Function2<List<HolderMetaDataProvider>, Capital, List<HolderMetaDataProvider>> {
        /**
         * An empty guide returns data1 as it is; otherwise a new list holds the guide first, so
         * results [a, b] become [guide, a, b].
         */
        override fun invoke(data1: List<HolderMetaDataProvider>, data2: Capital): List<HolderMetaDataProvider> = if (data2.isEmpty()) {
            data1
        } else {
            ArrayList<HolderMetaDataProvider>().apply {
                add(data2)
                addAll(data1)
            }
        }
}
