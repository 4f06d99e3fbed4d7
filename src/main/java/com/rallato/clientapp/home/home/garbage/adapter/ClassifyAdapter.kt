/*
 * Renders a categorized list in which each entry reports an integer view type that is looked up in
 * itemTypes to pick a holder. Content entries get a goods layout built with the shared image
 * options and background, title entries get a title view, and everything else gets a bottom view.
 * Binding hands the entry to its holder's update, and window attach and detach are forwarded to
 * the holder.
 */
package com.rallato.clientapp.home.home.garbage.adapter

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.home.home.garbage.holder.BottomViewHolder
import com.rallato.clientapp.home.home.garbage.holder.ClassifyHolder
import com.rallato.clientapp.home.home.garbage.holder.GoodsHolder
import com.rallato.clientapp.home.home.garbage.holder.TitleHolder
import com.rallato.clientapp.home.home.garbage.holder.view.BottomView
import com.rallato.clientapp.home.home.garbage.holder.view.ClassifyGoodsLayout
import com.rallato.clientapp.home.home.garbage.holder.view.TitleView

import recommend.itemtype.ItemType
import recommend.itemtype.ViewTypeProvider

/**
 * 分类列表适配器
 */
class ClassifyAdapter : RecyclerView.Adapter<ClassifyHolder<*, ViewTypeProvider>>() {

    /**
     * Each entry's itemViewType must be a valid index into itemTypes, because onCreateViewHolder
     * looks the type up by position in that array.
     */
    private lateinit var items: List<ViewTypeProvider>
    private lateinit var itemTypes: Array<ItemType>
    private var imageOptions: RequestOptions? = null
    private var placeholderOptions: RequestOptions? = null
    private var background: GradientDrawable? = null

    override fun onBindViewHolder(holder: ClassifyHolder<*, ViewTypeProvider>, position: Int) {
        holder.update(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassifyHolder<*, ViewTypeProvider> {
        val context = parent.context
        // For example, a viewType of 2 selects itemTypes[2]. An out-of-range value throws
        // ArrayIndexOutOfBoundsException, and any ItemType other than CONTENT or TITLE falls
        // through to the bottom view.
        return when (itemTypes[viewType]) {
            ItemType.CONTENT -> GoodsHolder(
                ClassifyGoodsLayout(
                    parent.context,
                    imageOptions,
                    placeholderOptions,
                    background
                )
            )
            ItemType.TITLE -> TitleHolder(TitleView(parent.context))
            else -> BottomViewHolder(BottomView(context))
        } as ClassifyHolder<*, ViewTypeProvider>

    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].itemViewType

    override fun onViewAttachedToWindow(holder: ClassifyHolder<*, ViewTypeProvider>) =
        holder.onViewAttached()

    override fun onViewDetachedFromWindow(holder: ClassifyHolder<*, ViewTypeProvider>) =
        holder.onViewRecycled()
}
