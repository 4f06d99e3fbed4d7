/*
 * Adapts a list of Feed items for a staggered grid. Each feed's itemViewType is used as an index
 * into the ListItemType constants to choose a view and its holder. Binding passes the Feed to the
 * holder's update. Attach and detach calls start and stop the holder's playback. Each view gets
 * StaggeredGridLayoutManager params whose isFullSpan decides whether it takes one column or the
 * full width. feeds is a plain property, so assigning a new list triggers no refresh by itself.
 */
package com.rallato.clientapp.home.home.feed.adpater

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.listitem3.ListItemType
import com.rallato.clientapp.home.home.feed.bean.Feed
import com.rallato.clientapp.home.home.feed.holder.AdvFeedHolder
import com.rallato.clientapp.home.home.feed.holder.CustomServiceHolderHolder
import com.rallato.clientapp.home.home.feed.holder.EmptyOrErrorViewHolder
import com.rallato.clientapp.home.home.feed.holder.FeedHolder
import com.rallato.clientapp.home.home.feed.holder.GoodsConsultHolder
import com.rallato.clientapp.home.home.feed.holder.GoodsHolder
import com.rallato.clientapp.home.home.feed.holder.LoadingHolder
import com.rallato.clientapp.home.home.feed.holder.TitleViewHolder
import com.rallato.clientapp.home.home.feed.view.AdvFeedView
import com.rallato.clientapp.home.home.feed.view.CustomServiceView
import com.rallato.clientapp.home.home.feed.view.GoodsConsultView
import com.rallato.clientapp.home.home.feed.view.GoodsView
import com.rallato.clientapp.home.home.view.HomeFeedInfoFlowTitleView
import com.rallato.clientapp.widget.view.EmptyView
import com.rallato.clientapp.widget.view.LoadingView

class HomeFeedAdapter : RecyclerView.Adapter<FeedHolder<*, Feed>>() {

    /**
     * Assigning a new list sends no notify; callers must call a notify method afterwards.
     */
    var feeds: List<Feed> = mutableListOf()

    /**
     * viewType values index this array, so each itemViewType must lie between 0 and its size minus
     * 1, or creation throws.
     */
    private val viewTypes = ListItemType.values()

    override fun getItemCount(): Int = feeds.size

    override fun getItemViewType(position: Int): Int = feeds[position].itemViewType

    /**
     * Each holder has its own generic types, so every result is cast unchecked to the shared
     * holder type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedHolder<*, Feed> {
        val context = parent.context
        return when (viewType.run { viewTypes[this] }) {
            ListItemType.ADV -> {
                // ADV, GOODS_CONSULT and GOODS take one column, so they sit side by side in the
                // staggered layout.
                AdvFeedHolder(AdvFeedView(context).applyStaggeredParams(MATCH_PARENT, WRAP_CONTENT, false)) as FeedHolder<*, Feed>
            }
            ListItemType.GOODS_CONSULT -> {
                GoodsConsultHolder(GoodsConsultView(context).applyStaggeredParams(MATCH_PARENT, WRAP_CONTENT, false)) as FeedHolder<*, Feed>
            }
            ListItemType.GOODS -> {
                GoodsHolder(GoodsView(context).applyStaggeredParams(MATCH_PARENT, WRAP_CONTENT, false)) as FeedHolder<*, Feed>
            }
            // Error/empty and loading views fill both dimensions and span all columns, so one such
            // row takes the whole grid width.
            ListItemType.ERROR_EMPTY -> {
                EmptyOrErrorViewHolder(EmptyView(context).applyStaggeredParams(MATCH_PARENT, MATCH_PARENT, true)) as FeedHolder<*, Feed>
            }
            ListItemType.LOADING -> {
                LoadingHolder(LoadingView(context).applyStaggeredParams(MATCH_PARENT, MATCH_PARENT, true)) as FeedHolder<*, Feed>
            }
            ListItemType.TITLE -> {
                TitleViewHolder(HomeFeedInfoFlowTitleView(context).applyStaggeredParams(MATCH_PARENT, WRAP_CONTENT, true)) as FeedHolder<*, Feed>
            }
            else -> {
                // Every type not matched above, including any added later, gets the custom service
                // view.
                CustomServiceHolderHolder(CustomServiceView(context).applyStaggeredParams(MATCH_PARENT, WRAP_CONTENT, true)) as FeedHolder<*, Feed>
            }
        }
    }

    override fun onBindViewHolder(holder: FeedHolder<*, Feed>, position: Int) {
        // The holder's cast type accepts any Feed, so a mismatch between the view type and the
        // feed's data only shows up at runtime.
        holder.update(feeds[position])
    }

    override fun onViewAttachedToWindow(holder: FeedHolder<*, Feed>) {
        // Paired with stopPlaying on detach, so playback runs only while the holder's view is
        // attached to the window.
        holder.startPlaying()
    }

    override fun onViewDetachedFromWindow(holder: FeedHolder<*, Feed>) {
        holder.stopPlaying()
    }

    /**
     * The params must be the StaggeredGridLayoutManager type for isFullSpan to take effect; the
     * view is returned so creation can be chained.
     */
    private fun <T : View> T.applyStaggeredParams(width: Int, height: Int, isFullSpan: Boolean): T {
        val params = StaggeredGridLayoutManager.LayoutParams(width, height).apply {
            this.isFullSpan = isFullSpan
        }
        layoutParams = params
        return this
    }
}
