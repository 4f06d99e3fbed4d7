/*
 * Feeds a banner of full-screen short videos and exposes the banner's current selection to
 * VideoAdapterHandler through VideoAdapterUtil. Callers set selectedPosition and push state
 * through dispatchMviBean, which hands it to the handler. Full binds go through onBindView; binds
 * that carry payloads map the banner position to a data index with getRealPosition before updating
 * the holder.
 */
package com.rallato.clientapp.shortvideo.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.holder.BaseVideoHolder
import com.rallato.clientapp.shortvideo.holder.DigitalAffairHolder
import com.rallato.clientapp.shortvideo.ui.ShortVideoView
import com.tencent.mars.xlog.Log
import com.youth.banner.adapter.BannerAdapter
import app.shortvideo.mvi.VideoViewState
import app.video.VideoAdapterHandler
import app.video.VideoAdapterUtil
import app.video.VideoStateRenderer

/**
 * Backs a banner of videos; BannerAdapter copies list into its own mDatas, so the videos are edited
 * there (videoList) to change what the banner shows.
 */
class DigitalAffairAdapter(val callback: VideoStateRenderer, val list: MutableList<VideoBean> = mutableListOf()) :
    BannerAdapter<VideoBean, BaseVideoHolder>(list), VideoAdapterUtil {

    var selectedPosition = 0

    override val videoList: MutableList<VideoBean>
        get() = mDatas

    override val currentPosition: Int
        get() = selectedPosition

    override val adapter: RecyclerView.Adapter<*>
        get() = this

    /**
     * The reported adapter position is one past the data index, so data index 0 is reported as 1,
     * the reverse of the getRealPosition mapping below.
     */
    override val firstPosition: Int
        get() = selectedPosition + 1

    override fun getCurrentVideo(): VideoBean? {
        // Returns null when the selection is past the end, for example when the list is empty.
        return if (selectedPosition < mDatas.size) mDatas[selectedPosition] else null
    }

    /**
     * The handler is given this adapter and reaches the list and positions through the
     * VideoAdapterUtil members above.
     */
    private val mviHelper = VideoAdapterHandler(this)

    /**
     * Does nothing beyond forwarding to the handler.
     */
    fun dispatchMviBean(mviBean: VideoViewState.ItemState) {
        mviHelper.handleMviResponse(mviBean)
    }

    override fun onBindView(holder: BaseVideoHolder, data: VideoBean, position: Int, size: Int) {
        holder.updateData(data)
    }

    override fun onBindViewHolder(holder: BaseVideoHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Payload binds receive the banner's adapter position, so it is converted before
            // indexing mDatas.
            val realPosition = getRealPosition(position)
            Log.d("DigitalAffairAdapter","payloads pos:$position readPos:$realPosition")
            val data = mDatas[realPosition]
            holder.updateData(data, payloads)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseVideoHolder {
        // viewType is ignored, so every holder is a match-parent ShortVideoView wrapped in
        // DigitalAffairHolder.
        return DigitalAffairHolder(
            ShortVideoView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            },
            this
        )
    }

}
