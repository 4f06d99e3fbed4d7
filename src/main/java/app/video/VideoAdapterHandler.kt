/*
 * Applies per-item results from the video MVI flow to the video list and refreshes the matching
 * RecyclerView rows. The adapter and list are taken from VideoAdapterUtil once, at construction,
 * while the positions are read on each call. Most actions redraw only the current video's row, but
 * a follow change updates every video from the same source.
 */
package app.video

import androidx.recyclerview.widget.RecyclerView
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoViewState
import com.rallato.clientapp.shortvideo.bean.VideoProblemBean
import com.rallato.clientapp.shortvideo.bean.VideoServiceCardBean
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.tencent.mars.xlog.Log

class VideoAdapterHandler(private val adapterUtil: VideoAdapterUtil) {

    private val adapter: RecyclerView.Adapter<*>
    private val videos: MutableList<VideoBean>

    /**
     * Redraws only for the currently playing video, at position firstPosition, and passes the
     * state as a payload so the bind can be partial. Results for other videos change the data
     * without a redraw.
     */
    private fun notifyItemUpdated(mviBean: VideoViewState.ItemState) {
        if (adapterUtil.currentPosition == mviBean.pos) {
            adapter.notifyItemChanged(adapterUtil.firstPosition, mviBean)
        }
    }

    fun handleMviResponse(mviBean: VideoViewState.ItemState) {

        // Positions past the end are ignored.
        if (mviBean.pos >= adapterUtil.videoList.size) return
        val bean = adapterUtil.videoList[mviBean.pos]
        Log.d("AdapterHandleImpl", "handleResponse mviBean:$mviBean")
        when (mviBean.type) {
            VideoAction.FOLLOW -> {

                val concern = mviBean.data as? Int
                val currentPosition = adapterUtil.currentPosition
                val firstPos = adapterUtil.firstPosition

                var index = 0
                // Every video with a matching source gets the concern value, but only those within
                // two of the current index are redrawn. With currentPosition 5 and firstPosition
                // 1, a match at index 4 refreshes row 0, while a match at index 9 changes only its
                // data.
                for (vb in videos) {
                    if (vb.source == bean.source) {
                        vb.concern = concern
                        val span = index - currentPosition
                        // 只刷新：前2个，和后2个
                        if (Math.abs(span) <= 2)
                            adapter.notifyItemChanged(span + firstPos, mviBean)
                    }
                    index++
                }
            }
            VideoAction.COLLECT//收藏
            -> {
                // A payload that is not an Int stores null.
                val data = mviBean.data as? Int
                bean.collect = data
                notifyItemUpdated(mviBean)
            }
            VideoAction.SERVICE_CARD//关联卡片
            -> {
                bean.serviceCardList = mviBean.data as? List<VideoServiceCardBean>
                notifyItemUpdated(mviBean)
            }
            VideoAction.QUESTION -> {
                bean.questionList = mviBean.data as? List<VideoProblemBean>
                notifyItemUpdated(mviBean)
            }
            VideoAction.REFRESH_SINGLE_VIDEO -> {
                (mviBean.data as? VideoBean)?.let {
                    // The entry is replaced only when the payload is a VideoBean; otherwise the
                    // result is ignored.
                    videos[mviBean.pos] = it
                    notifyItemUpdated(mviBean)
                }
            }
            else -> {
            }
        }
    }

    init {
        adapter = adapterUtil.adapter
        videos = adapterUtil.videoList
    }
}
