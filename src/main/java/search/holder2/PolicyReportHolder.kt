/*
 * Lazily builds, on first read, the holder metadata pairing PolicyReport items with the
 * global_search_policy_report layout.
 */
package search.holder2

import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyReport
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyReportViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val PolicyReportHolder: HolderMetaData<PolicyReport, PolicyReportViewHolder> by lazy {
    // Both lambda arguments go unchanged to PolicyReportViewHolder.
    HolderMetaData(PolicyReport::class.java, R.layout.global_search_policy_report, { v, i ->
        PolicyReportViewHolder(v, i)
    })
}
