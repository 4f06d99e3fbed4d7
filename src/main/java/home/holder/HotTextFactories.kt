/*
 * Exposes one holder metadata that ties ResourceManagerVO items to the hot-text layout and to
 * HotTextViewHolder creation. It is built lazily on first request and shared afterwards.
 */
package home.holder

import android.view.ViewGroup
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.home.home.channel2.hot.HotTextViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 热门文字Factory，使用懒加载，避免其他地方使用到该工厂都会创建一遍（类似Kotlin中的object）
 */
private val factory by lazy { createHotTextFactory() }
/**
 * Every call returns the same instance.
 */
fun getHotTextFactory(): HolderMetaData<ResourceManagerVO, HotTextViewHolder> {
    return factory
}

private fun createHotTextFactory() = HolderMetaData(
    ResourceManagerVO::class.java,
    R.layout.holder_hot_text,
    creator = { parent, viewType -> createHotTextViewHolder(parent, viewType) },
)

/**
 * viewType is passed to the holder unchanged.
 */
private fun createHotTextViewHolder(parent: ViewGroup, viewType: Int): HotTextViewHolder {
    return HotTextViewHolder(parent, viewType)
}
