/*
 * Base RecyclerView adapter that takes each row's view type from the holder metadata of its data
 * and has HolderTypeResolverRegistry build the holder for that type. Binding and the attach,
 * detach and recycle callbacks are passed on to the BaseRecyclerViewHolder.
 */
package com.gardelia.hcanyz.qzdlibrary.base.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderTypeResolverRegistry
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper

/**
 * @describe : BaseAdapter2 状态记录
 * 0.实现简单的 item 控件类型管理
 *
 */

open class BaseAdapter2<DATA : HolderMetaDataProvider>(
    mDatas: MutableList<DATA> = mutableListOf(),
    mViewHolderHelper: ViewHolderHelper? = null
) : RecyclerView.Adapter<BaseRecyclerViewHolder<DATA>>() {
    var datas: MutableList<DATA> = mDatas
    val viewHolderHelper: ViewHolderHelper? = mViewHolderHelper

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        return HolderTypeResolverRegistry.viewTypeOf(datas[position].holderMetaData)
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder<DATA>, position: Int) {
        holder.update(datas[position])
    }

    override fun onBindViewHolder(
        holder: BaseRecyclerViewHolder<DATA>, position: Int, payloads: MutableList<Any>
    ) {
        // RecyclerView calls this overload with an empty payload list for a full bind, or with the
        // payloads given to notifyItemChanged.
        holder.update(datas[position], payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseRecyclerViewHolder<DATA> {
        // The registry returns a BaseViewHolder and RecyclerView receives its recyclerViewHolder.
        // holder.initTask is read first, so whatever evaluating it does happens at creation.
        return HolderTypeResolverRegistry.createHolderByHolderBean<DATA>(
            viewType, parent, viewHolderHelper
        ).let { holder ->
            holder.recyclerViewHolder.apply {
                holder.initTask
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseRecyclerViewHolder<DATA>) {
        // super runs before the holder's hook in each of these three callbacks.
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BaseRecyclerViewHolder<DATA>) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    override fun onViewRecycled(holder: BaseRecyclerViewHolder<DATA>) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

}
