/*
 * Provides one lazily built HolderMetaData that binds NewSimpleLoadingBean to the
 * new_holder_loading layout and a NewLoadingViewHolder factory. Every caller of
 * getLoadingHolderFactory shares that same instance.
 */
package widget.loading

import android.view.ViewGroup

import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.loading.NewLoadingViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

// 加载更多布局提供器

private val holderProvider = lazy { createLoadingHolderFactory() }

fun getLoadingHolderFactory(): HolderMetaData<NewSimpleLoadingBean, NewLoadingViewHolder> {
    return holderProvider.value
}

private fun createLoadingHolderFactory() = HolderMetaData(
        NewSimpleLoadingBean::class.java,
        R.layout.new_holder_loading,
        ::createLoadingViewHolder
)

private fun createLoadingViewHolder(group: ViewGroup, i: Int): NewLoadingViewHolder {
    return NewLoadingViewHolder(group, i)
}
