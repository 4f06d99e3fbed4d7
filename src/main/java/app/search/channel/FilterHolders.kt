/*
 * Lazily builds one HolderMetaData that pairs FilterBean with holder_global_enterprise_search_tip
 * and a creator for FilterHolder, exposed through filterHolder. The creator receives the layout id
 * but constructs FilterHolder from the parent alone.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.FilterBean
import com.rallato.clientapp.container.global.home.channel.bean.FilterHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object FilterHolders {

    /**
     * Created on the first filterHolder read and reused afterwards; default lazy synchronizes that
     * first build.
     */
    private val filterHolderLazy: Lazy<HolderMetaData<FilterBean, FilterHolder>> =
        lazy { createFilterHolder() }

    /**
     * Filter holder
     */
    val filterHolder: HolderMetaData<FilterBean, FilterHolder>
        get() = filterHolderLazy.value

    /**
     * Create filter holder metadata
     * @return HolderMetaData
     */
    private fun createFilterHolder() =
        HolderMetaData(
            FilterBean::class.java,
            R.layout.holder_global_enterprise_search_tip,
            { parent, layoutId -> createFilterViewHolder(parent, layoutId) }
        )

    /**
     * Create filter view holder
     * @param parent ViewGroup
     * @param layoutId Int
     * @return FilterHolder
     */
    private fun createFilterViewHolder(
        parent: ViewGroup,
        layoutId: Int
    ): FilterHolder =
        FilterHolder(parent)
}
