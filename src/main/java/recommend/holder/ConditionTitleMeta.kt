/*
 * Builds the holder description for ConditionTitleBean once, on the first call of
 * getConditionTitleMeta. Its holder wraps a ConditionView created in code from the parent's
 * context, so no layout resource is inflated.
 */
package recommend.holder

import android.view.ViewGroup
import com.rallato.clientapp.home.recommend.common.ConditionTitleViewHolder
import com.rallato.clientapp.home.recommend.common.ConditionView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

private val conditionTitleMetaData by lazy {
    buildConditionTitleMeta()
}

fun getConditionTitleMeta() = conditionTitleMetaData

private fun buildConditionTitleMeta(): HolderMetaData<ConditionTitleBean, ConditionTitleViewHolder> {
    return HolderMetaData(
        ConditionTitleBean::class.java, 0
    ) { parent, viewType ->
        createConditionTitleHolder(parent, viewType)
    }
}

/**
 * The viewType argument is not used, and each call creates a fresh ConditionView, so holders never
 * share a view.
 */
private fun createConditionTitleHolder(parent: ViewGroup, viewType: Int): ConditionTitleViewHolder {
    return ConditionTitleViewHolder(
        parent, ConditionView(parent.context)
    )
}
