/*
 * Holds two independent lazily built HolderMetaData entries: one maps PolicyFollow beans to
 * PolicyFollowViewHolder, the other maps CommonBgTextHolder.BgTextData labels to
 * CommonBgTextHolder with the holder_project_label_bg layout. Each Lazy starts separately on the
 * first read of its own property, so reading one never builds the other.
 */
package app.me.holder

import android.view.ViewGroup
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.content.bean.PolicyFollow
import com.rallato.clientapp.me.content.bean.PolicyFollowViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object PolicyFollowMeta {

    private val metaLazy = lazy {
        createPolicyFollowMeta()
    }

    private val labelLazy = lazy {
        createLabelMeta()
    }

    val policyFollowMeta: HolderMetaData<PolicyFollow, PolicyFollowViewHolder> by metaLazy

    val labelMeta: HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> by labelLazy

    private fun createPolicyFollowMeta(): HolderMetaData<PolicyFollow, PolicyFollowViewHolder> {
        return HolderMetaData(
            holderBeanClazz = PolicyFollow::class.java,
            layoutId = 0,
            creator = ::createPolicyFollowViewHolder
        )
    }

    private fun createPolicyFollowViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PolicyFollowViewHolder {
        return PolicyFollowViewHolder(parent)
    }

    /**
     * Unlike the policy entry, passes a layout resource in the second position.
     */
    private fun createLabelMeta(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
        return HolderMetaData(
            holderBeanClazz = CommonBgTextHolder.BgTextData::class.java,
            R.layout.holder_project_label_bg,
            creator = ::createLabelViewHolder
        )
    }

    /**
     * Forwards viewType to CommonBgTextHolder, whereas the policy creator discards it.
     */
    private fun createLabelViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommonBgTextHolder {
        return CommonBgTextHolder(parent, viewType)
    }
}
