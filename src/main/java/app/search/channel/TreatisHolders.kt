/*
 * Lazily builds two HolderMetaData entries for papers. One pairs TreatisBean with
 * holder_global_search_treatis and TreatisViewHolder and is public. The other pairs
 * CollectTreatisBean with holder_global_search_treatis_collect and CollectTreatisViewHolder and is
 * visible only inside the module. Each entry is built separately on the first read of its
 * property. mapTreatisCategory, which is independent of the holders, turns source category names
 * into display categories.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.CollectTreatisBean
import com.rallato.clientapp.container.global.home.channel.bean.TreatisBean
import com.rallato.clientapp.container.global.home.channel.holder.CollectTreatisViewHolder
import com.rallato.clientapp.container.global.home.channel.holder.TreatisViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 论文 holder的工厂类
 */
object TreatisHolders {

    private val treatisHolderLazy: Lazy<HolderMetaData<TreatisBean, TreatisViewHolder>> =
        lazy { createTreatisHolder() }
    /**
     * This lazy is kept apart from treatisHolderLazy, so reading collectTreatisHolder never builds
     * the plain paper holder, and the reverse also holds.
     */
    private val collectTreatisHolderLazy: Lazy<HolderMetaData<CollectTreatisBean, CollectTreatisViewHolder>> =
        lazy { createCollectTreatisHolder() }

    /**
     * 论文 holder
     */
    val treatisHolder: HolderMetaData<TreatisBean, TreatisViewHolder>
        get() = treatisHolderLazy.value

    /**
     * Get collectTreatisHolder
     * @return HolderMetaData<CollectTreatisBean, CollectTreatisViewHolder>
     */
    internal val collectTreatisHolder: HolderMetaData<CollectTreatisBean, CollectTreatisViewHolder>
        get() = collectTreatisHolderLazy.value

    /**
     *  创建收藏类型的论文
     * @return HolderMetaData<CollectTreatisBean, CollectTreatisViewHolder>
     */
    private fun createCollectTreatisHolder(): HolderMetaData<CollectTreatisBean, CollectTreatisViewHolder> {
        // The creator receives the layout id, but CollectTreatisViewHolder is constructed from the
        // parent alone.
        return HolderMetaData(
            CollectTreatisBean::class.java,
            R.layout.holder_global_search_treatis_collect,
            { parent, layoutId -> createCollectTreatisViewHolder(parent, layoutId) }
        )
    }

    /**
     *  collect treatis view holder
     * @return ViewHolder
     */
    private fun createCollectTreatisViewHolder(parent: ViewGroup, layoutId: Int): CollectTreatisViewHolder =
        CollectTreatisViewHolder(parent)

    /**
     * 创建论文holder的元数据
     * @return HolderMetaData<TreatisBean, TreatisViewHolder>
     */
    private fun createTreatisHolder() = HolderMetaData(
        TreatisBean::class.java,
        R.layout.holder_global_search_treatis,
        { parent, view -> createTreatisViewHolder(parent, view) }
    )

    /**
     * 创建论文的view元素
     */
    private fun createTreatisViewHolder(parent: ViewGroup, view: Int): TreatisViewHolder =
        TreatisViewHolder(parent, view)

    /**
     * Folds the two language variants of each category into one label, for example both "中文期刊" and
     * "外文期刊" return "期刊文章". Matching is exact, so a name with extra spaces or any unlisted name
     * falls through to else and is returned unchanged.
     */
    fun mapTreatisCategory(name: String): String =
        when (name) {
            "中文期刊",
            "外文期刊" -> "期刊文章"
            "外文会议题录",
            "中文会议题录" -> "会议文章"
            "中文博硕题录",
            "外文博硕题录" -> "博硕论文"
            else -> name
        }
}
