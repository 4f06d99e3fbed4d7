/*
 * Feeds a vertical list of full-screen short videos and exposes the selected item to
 * VideoAdapterHandler through VideoAdapterUtil. The adapter's own position equals the data index,
 * so firstPosition is selectedPosition unchanged. dispatchMviBean first passes each state to the
 * handler, then handles two cases itself: a full list replacement and an update of the first
 * item's collect and concern values.
 */
package com.rallato.clientapp.shortvideo.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.holder.ShortVideoHolder
import com.rallato.clientapp.shortvideo.ui.ShortVideoView
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoViewState
import app.video.VideoAdapterHandler
import app.video.VideoAdapterUtil
import app.video.VideoStateRenderer

class ShortVideoAdapter(val callback: VideoStateRenderer) : SimpleAdapter<VideoBean,ShortVideoHolder>(),
    VideoAdapterUtil {

    var selectedPosition = 0

    override val currentPosition: Int
        get() = selectedPosition

    override val videoList: MutableList<VideoBean>
        get() = items

    override val adapter: RecyclerView.Adapter<*>
        get() = this

    override val firstPosition: Int
        get() = selectedPosition

    override fun getCurrentVideo(): VideoBean? {
        // Returns null when the selection is past the end, for example when the list is empty.
        return if (selectedPosition < items.size) items[selectedPosition] else null
    }

    private val mviHelper = VideoAdapterHandler(this)

    /**
     * 获取当前position 的 前一个或后一个item
     */
    fun getAdjacentPosition(): Int {
        // With 5 items and selection 4 this gives 3, and with selection 2 it gives 3. With a
        // single item, selection 0 is also the last index, so it gives -1.
        return if (selectedPosition == items.lastIndex) selectedPosition - 1
        else selectedPosition + 1
    }

    @SuppressLint("NotifyDataSetChanged")
    fun dispatchMviBean(mviBean: VideoViewState.ItemState) {
        // The handler always runs before the switch below.
        mviHelper.handleMviResponse(mviBean)
        when (mviBean.type) {
            VideoAction.REFRESH_LIST -> {
                (mviBean.data as? List<VideoBean>)?.let {
                    items.clear()
                    items.addAll(it)
                    notifyDataSetChanged()
                }
            }

            VideoAction.INIT -> {
                (mviBean.data as? Pair<Int, Int>)?.let {
                    items[0].collect = it.first
                    items[0].concern = it.second
                    notifyItemChanged(0, mviBean)
                } ?: return
            }

            else -> {}
        }
    }

    override fun createHolder(parent: ViewGroup): ShortVideoHolder {
        return ShortVideoHolder(
            ShortVideoView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            },
            this
        )
    }
}
