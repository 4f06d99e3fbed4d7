/*
 * Supplies one shared holder description that ties ExtUserSimpleInfoModel items to the
 * holder_search_ext_persion layout and to SearchExtPersonViewHolder, built on first request and
 * then reused.
 */
package app.ixvelio.holder

import android.view.ViewGroup
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.ixvelio.bean.ExtUserSimpleInfoModel
import com.rallato.clientapp.org.ixvelio.search.viewholder.SearchExtPersonViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

private val lazyHolder by lazy { createHolder() }

fun getSearchExtPersonHolder():
        HolderMetaData<ExtUserSimpleInfoModel, SearchExtPersonViewHolder> = lazyHolder

private fun createHolder() =
    HolderMetaData(ExtUserSimpleInfoModel::class.java, R.layout.holder_search_ext_persion,
        ::createViewHolder)

/**
 * Matches the (parent, layoutId) shape that HolderMetaData takes as a function reference.
 */
private fun createViewHolder(parent: ViewGroup, layoutId: Int) =
    SearchExtPersonViewHolder(parent, layoutId)
