/*
 * Lazily builds, on first read, the holder metadata pairing PolicyLaws items with the
 * global_search_policy_laws layout.
 */
package search.holder2

import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyLaws
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyLawsViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val PolicyLawsHolder: HolderMetaData<PolicyLaws, PolicyLawsViewHolder> by lazy {
    // Both lambda arguments go unchanged to PolicyLawsViewHolder.
    HolderMetaData(PolicyLaws::class.java, R.layout.global_search_policy_laws, { v, i ->
        PolicyLawsViewHolder(v, i)
    })
}
