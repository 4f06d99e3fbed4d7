/*
 * Lazily builds, on first read, the holder metadata pairing PolicyIndustryPlan items with the
 * global_search_policy_plan layout.
 */
package search.holder2

import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyIndustryPlan
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyPlanViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val PolicyPlanHolder: HolderMetaData<PolicyIndustryPlan, PolicyPlanViewHolder> by lazy {
    // Both lambda arguments go unchanged to PolicyPlanViewHolder.
    HolderMetaData(PolicyIndustryPlan::class.java, R.layout.global_search_policy_plan, { v, i ->
        PolicyPlanViewHolder(v, i)
    })
}
