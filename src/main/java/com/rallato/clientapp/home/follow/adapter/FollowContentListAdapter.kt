/*
 * Backs the follow list: it holds the mutable list of beans and creates one FollowContentItem per
 * row. Each row gets a horizontal or vertical content card chosen by view type. FollowContentItem
 * changes items in place and sends the notify calls itself.
 */
package com.rallato.clientapp.home.follow.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.follow.content.FollowContentUIBean
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R

class FollowContentListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows mutate this list directly when they expand or collapse.
     */
    val items: MutableList<FollowContentUIBean> = ArrayList()

    /**
     * Invoked by rows after an expand. It defaults to a no-op.
     */
    var onItemsChanged: () -> Unit = {}

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a FollowContentHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FollowContentHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = FollowContentItem(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // View type 0 gets FollowContentHCard. Any other type gets FollowContentVCard. The card
        // must be set before the row is bound.
        view.contentCard = if (viewType == 0) FollowContentHCard(view.context) else FollowContentVCard(view.context)
        // The right margin applies because FollowContentItem measures the card with
        // measureChildWithMargins.
        view.contentCard.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT).apply {
            rightMargin = view.contentCard.resources.getDimenPixelOffset(R.dimen.common_32)
        }
        view.addView(view.contentCard)
        return FollowContentHolder(view)
    }

    companion object
}
