/*
 * Holds one HolderMetaData that binds BoxPolicy to holder_box_policy and to BoxPolicyViewHolder's
 * constructor. It is created lazily on first use.
 */
package holdermeta

import com.rallato.clientapp.container.global.home.channel.policy.box.BoxPolicy
import com.rallato.clientapp.container.global.home.channel.policy.box.holder.BoxPolicyViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/** The policy tab's policy-project card (BoxPolicy) and its holder. */
object HolderMetaProvider {

    private val boxPolicy by lazy {
        HolderMetaData(BoxPolicy::class.java, R.layout.holder_box_policy, ::BoxPolicyViewHolder)
    }

    /**
     * The suppression allows a capitalised name that reads like a constructor at call sites; each
     * call returns the same instance.
     */
    @Suppress("FunctionName")
    fun BoxPolicyMeta(): HolderMetaData<BoxPolicy, BoxPolicyViewHolder> = boxPolicy
}
