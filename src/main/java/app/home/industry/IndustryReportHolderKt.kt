/*
 * Lazily builds the holder metadata on first access, once: it binds IndustryReportItem to a view
 * holder that wraps a new IndustryReportLayout made from the parent group's context.
 */
package app.home.industry

import com.rallato.clientapp.home.recommend.report.IndustryReportLayout
import com.rallato.clientapp.home.recommend.report.IndustryReportViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val industryReportHolder: HolderMetaData<IndustryReportItem, IndustryReportViewHolder> by lazy {
    HolderMetaData(IndustryReportItem::class.java, 0) { group, _ ->
        IndustryReportViewHolder(
            group, IndustryReportLayout(
            group.context
        )
        )
    }
}
