/*
 * Lazily builds, on first read, the holder metadata pairing PolicyDoc items with the
 * global_search_policy_doc layout.
 */
package search.holder2

import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyDoc
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyDocViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val PolicyDocHolder: HolderMetaData<PolicyDoc, PolicyDocViewHolder> by lazy {
    // Both lambda arguments go unchanged to PolicyDocViewHolder.
    HolderMetaData(PolicyDoc::class.java, R.layout.global_search_policy_doc, { v, i ->
        PolicyDocViewHolder(v, i)
    })
}
