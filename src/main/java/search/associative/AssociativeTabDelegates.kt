/*
 * Lazily builds and caches the one holder metadata that links Associative beans to the tab layout
 * and to AssociativeViewHolder.
 */
package search.associative

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.AssociativeViewHolder
import com.rallato.clientapp.container.global.home.bean.Associative
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 联想词Tab数据渲染模型
 */
object AssociativeTabDelegates {

    /**
     * Built on the first getTabDelegate call and reused afterwards.
     */
    private val tab by lazy { createTabDelegate() }

    fun getTabDelegate(): HolderMetaData<Associative, AssociativeViewHolder> {
        return tab
    }

    private fun createTabDelegate(): HolderMetaData<Associative, AssociativeViewHolder> {
        return HolderMetaData(
            Associative::class.java,
            R.layout.item_search_associative_tab
        ) { parent, layoutId ->
            createTabHolder(parent, layoutId)
        }
    }

    /**
     * AssociativeViewHolder is built from the parent alone, so the layoutId supplied by the
     * metadata is not passed on here.
     */
    private fun createTabHolder(parent: ViewGroup, layoutId: Int): AssociativeViewHolder {
        return AssociativeViewHolder(parent)
    }
}
