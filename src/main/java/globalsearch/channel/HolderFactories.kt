/*
 * Supplies one HolderMetaData per list-item kind in the global search results, each pairing a bean
 * class with a layout resource and a function that builds the matching holder. Every public
 * accessor reads a lazy property, so its private create function runs on first access and later
 * calls return the same instance. The builder functions receive the parent ViewGroup and a layout
 * id and pass them to the holder constructors. The expert-tip and privilege builders ignore the
 * layout id. No accessor depends on another, so they can be called in any order.
 */
package globalsearch.channel

import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.rallato.clientapp.common.widget.stateview.SingleStateBean
import com.rallato.clientapp.common.widget.stateview.SingleStateViewHolder
import com.rallato.clientapp.container.global.home.channel.bean.ExertBean
import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchCompanyBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchPatentBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTitleBean
import com.rallato.clientapp.container.global.home.channel.bean.PrivilegeBean
import com.rallato.clientapp.container.global.home.channel.bean.RecommendTitle
import com.rallato.clientapp.container.global.home.channel.bean.SimpleTitle
import com.rallato.clientapp.container.global.home.channel.boss.BossBean
import com.rallato.clientapp.container.global.home.channel.holder.BossHolder
import com.rallato.clientapp.container.global.home.channel.holder.ExertHolder
import com.rallato.clientapp.container.global.home.channel.holder.ExertTipHolder
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchCompanyItemHolder
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchCopyrightItemHolder
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchPatentItemHolder
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchReportHolder
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchTitleItemHolder
import com.rallato.clientapp.container.global.home.channel.holder.PrivilegeFooterHolder
import com.rallato.clientapp.container.global.home.channel.holder.PrivilegeFooterLayout
import com.rallato.clientapp.container.global.home.channel.holder.RecommendTitleViewHolder
import com.rallato.clientapp.container.global.home.channel.holder.SimpleTitleViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Singleton that holds the cached metadata. Its lazy properties use Kotlin's default synchronized
 * mode, so concurrent first calls still create each factory only once.
 */
object HolderFactories {

/**
 * The same pattern repeats for every kind below. The supplier delays the create call until the
 * paired accessor first reads value, then keeps that result for the life of the object.
 */
private val expertTipSupplier = lazy { createExpertTipFactory() }
fun expertTipFactory(): HolderMetaData<ExpertTipBean, ExertTipHolder> = expertTipSupplier.value

private val companySupplier = lazy { createCompanyFactory() }
fun companyFactory(): HolderMetaData<GlobalSearchCompanyBean, GlobalSearchCompanyItemHolder> = companySupplier.value

private val patentSupplier = lazy { createPatentFactory() }
fun patentFactory(): HolderMetaData<GlobalSearchPatentBean, GlobalSearchPatentItemHolder> = patentSupplier.value

private val copyrightSupplier = lazy { createCopyrightFactory() }
/**
 * The bean type here is the ICopyrightItem interface nested in the holder, not a concrete bean
 * class.
 */
fun copyrightFactory(): HolderMetaData<GlobalSearchCopyrightItemHolder.ICopyrightItem, GlobalSearchCopyrightItemHolder> = copyrightSupplier.value

private val expertSupplier = lazy { createExpertFactory() }
fun expertFactory(): HolderMetaData<ExertBean, ExertHolder> = expertSupplier.value

private val titleSupplier = lazy { createTitleFactory() }
fun titleFactory(): HolderMetaData<GlobalSearchTitleBean, GlobalSearchTitleItemHolder> = titleSupplier.value

private val emptyStateSupplier = lazy { createEmptyStateFactory() }
/**
 * Reuses the shared SingleStateViewHolder, paired with the holder_global_search_empty layout.
 */
fun emptyStateFactory(): HolderMetaData<SingleStateBean, SingleStateViewHolder> = emptyStateSupplier.value

private val recommendTitleSupplier = lazy { createRecommendTitleFactory() }
fun recommendTitleFactory(): HolderMetaData<RecommendTitle, RecommendTitleViewHolder> = recommendTitleSupplier.value

private val simpleTitleSupplier = lazy { createSimpleTitleFactory() }
fun simpleTitleFactory(): HolderMetaData<SimpleTitle, SimpleTitleViewHolder> = simpleTitleSupplier.value

private val reportSupplier = lazy { createReportFactory() }
fun reportFactory(): HolderMetaData<GlobalSearchReportBean, GlobalSearchReportHolder> = reportSupplier.value

private val bossSupplier = lazy { createBossFactory() }
fun bossFactory(): HolderMetaData<BossBean, BossHolder> = bossSupplier.value

private val privilegeSupplier = lazy { createPrivilegeFactory() }
/**
 * This is the only entry whose layout id is 0; see createPrivilegeFactory.
 */
fun privilegeFactory(): HolderMetaData<PrivilegeBean, PrivilegeFooterHolder> = privilegeSupplier.value

private fun createEmptyStateFactory(): HolderMetaData<SingleStateBean, SingleStateViewHolder> {
    // The reference ::createEmptyStateHolder fits the (ViewGroup, Int) builder shape that every
    // create function below also passes.
    return HolderMetaData(SingleStateBean::class.java, R.layout.holder_global_search_empty, ::createEmptyStateHolder)
}

private fun createEmptyStateHolder(parent: ViewGroup, layout: Int): SingleStateViewHolder {
    return SingleStateViewHolder(parent, layout)
}

private fun createBossFactory(): HolderMetaData<BossBean, BossHolder>{
    return HolderMetaData(BossBean::class.java, R.layout.layout_global_search_boss_item, ::createBossHolder)
}

/**
 * The inferred return type BossHolder has to match the factory's second type parameter, or the
 * function reference will not compile.
 */
private fun createBossHolder(parent: ViewGroup, @LayoutRes layout: Int) = BossHolder(parent, layout)

private fun createCompanyFactory(): HolderMetaData<GlobalSearchCompanyBean, GlobalSearchCompanyItemHolder> {
    return HolderMetaData(GlobalSearchCompanyBean::class.java, R.layout.layout_global_search_company_item_x , ::createCompanyHolder)
}

private fun createCompanyHolder(parent: ViewGroup, @LayoutRes layout: Int) = GlobalSearchCompanyItemHolder(parent, layout)

private fun createCopyrightFactory(): HolderMetaData<GlobalSearchCopyrightItemHolder.ICopyrightItem, GlobalSearchCopyrightItemHolder> {
    // The arguments are, in order, the bean class, the layout resource and the builder reference,
    // the same order as the single-line calls.
    return HolderMetaData(
        GlobalSearchCopyrightItemHolder.ICopyrightItem::class.java,
        R.layout.layout_global_search_copyright_item,
        ::createCopyrightHolder
    )
}

private fun createCopyrightHolder(parent: ViewGroup, @LayoutRes layout: Int) =
    GlobalSearchCopyrightItemHolder(parent, layout)

private fun createExpertFactory(): HolderMetaData<ExertBean, ExertHolder> {
    return HolderMetaData(ExertBean::class.java, R.layout.item_expert_card, ::createExpertHolder)
}

private fun createExpertHolder(parent: ViewGroup, @LayoutRes layout: Int) = ExertHolder(parent, layout)

private fun createPatentFactory(): HolderMetaData<GlobalSearchPatentBean, GlobalSearchPatentItemHolder> {
    return HolderMetaData(GlobalSearchPatentBean::class.java, R.layout.layout_global_search_patent_item, ::createPatentHolder)
}

private fun createPatentHolder(parent: ViewGroup, @LayoutRes layout: Int) =
    GlobalSearchPatentItemHolder(parent, layout)

// The privilege footer builds its own layout, so no layout resource is given.
private fun createPrivilegeFactory(): HolderMetaData<PrivilegeBean, PrivilegeFooterHolder> {
    // 0 is not a valid resource id. It has no effect here because createPrivilegeHolder ignores
    // its layout argument.
    return HolderMetaData(PrivilegeBean::class.java, 0, ::createPrivilegeHolder)
}

/**
 * Ignores the layout argument and passes a new PrivilegeFooterLayout created from the parent's
 * context, so every call builds a fresh view.
 */
private fun createPrivilegeHolder(parent: ViewGroup, @LayoutRes layout: Int) =
    PrivilegeFooterHolder(parent, PrivilegeFooterLayout(parent.context))

private fun createReportFactory(): HolderMetaData<GlobalSearchReportBean, GlobalSearchReportHolder>{
    return HolderMetaData(GlobalSearchReportBean::class.java, R.layout.holder_global_search_report, ::createReportHolder)
}


private fun createReportHolder(parent: ViewGroup, @LayoutRes layout: Int) = GlobalSearchReportHolder(parent, layout)

private fun createTitleFactory(): HolderMetaData<GlobalSearchTitleBean, GlobalSearchTitleItemHolder> {
    return HolderMetaData(GlobalSearchTitleBean::class.java, R.layout.layout_global_search_title_item, ::createTitleHolder)
}

private fun createTitleHolder(parent: ViewGroup, @LayoutRes layout: Int) = GlobalSearchTitleItemHolder(parent, layout)

private fun createRecommendTitleFactory(): HolderMetaData<RecommendTitle, RecommendTitleViewHolder> {
    // The recommend and simple titles use holder_golbal_recommend_title and
    // holder_golbal_recommend_simple_title. These names must stay exactly as spelled to match the
    // generated R entries.
    return HolderMetaData(
        RecommendTitle::class.java,
        R.layout.holder_golbal_recommend_title,
        ::createRecommendTitleHolder
    )
}

private fun createRecommendTitleHolder(parent: ViewGroup, @LayoutRes layout: Int) =
    RecommendTitleViewHolder(parent, layout)

private fun createSimpleTitleFactory(): HolderMetaData<SimpleTitle, SimpleTitleViewHolder> {
    return HolderMetaData(
        SimpleTitle::class.java,
        R.layout.holder_golbal_recommend_simple_title,
        ::createSimpleTitleHolder
    )
}

private fun createSimpleTitleHolder(parent: ViewGroup, @LayoutRes layout: Int) =
    SimpleTitleViewHolder(parent, layout)

private fun createExpertTipFactory(): HolderMetaData<ExpertTipBean, ExertTipHolder> {
    // holder_expert_tip is registered here, but createExpertTipHolder does not forward it, so the
    // holder constructor never receives this id.
    return HolderMetaData(ExpertTipBean::class.java, R.layout.holder_expert_tip, ::createExpertTipHolder)
}

/**
 * Builds the holder from the parent alone. The unused layout parameter exists only so the
 * reference fits the (ViewGroup, Int) builder shape.
 */
private fun createExpertTipHolder(parent: ViewGroup, layout: Int) = ExertTipHolder(parent)
}
