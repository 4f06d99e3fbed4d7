/*
 * Lazily builds three holder metadata objects for GlobalSearchReportItemBean, all on the
 * holder_global_search_report_collect layout, that differ only in holder:
 * GlobalSearchReportItemHolder, RecommendReportItemHolder and CollectReportItemHolder. Each is
 * made on first access and reused.
 */
package app.search.channel

import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.container.global.home.channel.holder.CollectReportItemHolder
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchReportItemHolder
import com.rallato.clientapp.container.global.home.channel.holder.RecommendReportItemHolder
import com.rallato.clientapp.search.R

val globalSearchDelegate: GlobalSearchReportDelegate by lazy {
    GlobalSearchReportDelegate(
        GlobalSearchReportItemBean::class.java,
        R.layout.holder_global_search_report_collect,
        { parent, viewType -> GlobalSearchReportItemHolder(parent, viewType) }
    )
}

/**
 * RecommendReportHolderMetaData takes the same three arguments as the other two wrappers.
 */
val recommendDelegate: RecommendReportHolderMetaData by lazy {
    RecommendReportHolderMetaData(
        GlobalSearchReportItemBean::class.java,
        R.layout.holder_global_search_report_collect,
        { parent, viewType -> RecommendReportItemHolder(parent, viewType) }
    )
}

/**
 * Unlike the two above, collectDelegate is internal to the module.
 */
internal val collectDelegate: CollectReportDelegate by lazy {
    CollectReportDelegate(
        GlobalSearchReportItemBean::class.java,
        R.layout.holder_global_search_report_collect,
        { parent, viewType -> CollectReportItemHolder(parent, viewType) }
    )
}
