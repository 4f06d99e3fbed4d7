/*
 * Lazily builds, on first read, the holder metadata pairing PolicyProject items with the
 * global_search_policy_project layout.
 */
package search.holder2

import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyProject
import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyProjectViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val PolicyProjectHolder: HolderMetaData<PolicyProject, PolicyProjectViewHolder> by lazy {
    // Both lambda arguments go unchanged to PolicyProjectViewHolder.
    HolderMetaData(PolicyProject::class.java, R.layout.global_search_policy_project, { v, i ->
        PolicyProjectViewHolder(v, i)
    })
}
