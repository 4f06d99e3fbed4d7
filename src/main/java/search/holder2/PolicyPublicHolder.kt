/*
 * Lazily builds, on first read, the holder metadata pairing PolicyPublic items with the
 * global_search_policy_public layout.
 */
package search.holder2

import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyPublic
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyPublicViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val PolicyPublicHolder: HolderMetaData<PolicyPublic, PolicyPublicViewHolder> by lazy {
    // Both lambda arguments go unchanged to PolicyPublicViewHolder.
    HolderMetaData(PolicyPublic::class.java, R.layout.global_search_policy_public, { v, i ->
        PolicyPublicViewHolder(v, i)
    })
}
