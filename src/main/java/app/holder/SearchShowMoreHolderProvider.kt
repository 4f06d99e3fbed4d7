/*
 * Builds the holder registration for show-more rows. It binds CommonShowMoreBean to its layout and
 * to a creator that wraps the inflated ViewGroup in ComSearchShowMoreHolder, ignoring the
 * creator's second argument.
 */
package app.holder

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.simple.ComSearchShowMoreHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

// 一键展开收起Holder元数据提供者
// 维护一键展开收起Holder类型的注册信息

private val showMoreHolderLazy = lazy { buildShowMoreHolderMeta() }

private fun buildShowMoreHolderMeta(): HolderMetaData<CommonShowMoreBean, ComSearchShowMoreHolder> {
    return HolderMetaData(
        holderBeanClazz = CommonShowMoreBean::class.java,
        layoutId = R.layout.holder_common_global_search_showmore,
        creator = { view, _ ->
            createShowMoreViewHolder(view)
        }
    )
}

private fun createShowMoreViewHolder(view: ViewGroup): ComSearchShowMoreHolder {
    return ComSearchShowMoreHolder(view)
}

/**
 * 获取一键展开收起Holder元数据
 */
fun getShowMoreHolderMeta(): HolderMetaData<CommonShowMoreBean, ComSearchShowMoreHolder> {
    // The lazy builds the metadata on the first call and returns that same instance afterwards, so
    // every caller, including CommonShowMoreBean, shares one object.
    return showMoreHolderLazy.value
}
