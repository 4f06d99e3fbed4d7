/*
 * Drives one page of a pager whose first adapter item is not a video. Every data-facing position
 * is therefore the adapter position minus one, and the first and last items skip the service-card
 * update. Choices in the problem dialog go to sendToQiYuDefaults with a fixed page id. Load,
 * not-found and network errors all retry by refreshing the single video.
 */
package com.rallato.clientapp.shortvideo.holder

import com.aliyun.player.bean.ErrorCode
import com.rallato.clientapp.shortvideo.adapter.DigitalAffairAdapter
import com.rallato.clientapp.shortvideo.bean.VideoProblemBean
import com.rallato.clientapp.shortvideo.ui.ShortVideoView
import com.rallato.clientapp.shortvideo.ui.VideoCommonProblemDialog
import app.shortvideo.mvi.VideoErrorType

class DigitalAffairHolder(view: ShortVideoView, private val adapter: DigitalAffairAdapter) :
    BaseVideoHolder(view, false, adapter.callback) {

    /**
     * dialogStyle returns this same instance on every read, so the dialog always reports to one
     * listener per holder.
     */
    private val problemListener = object : VideoCommonProblemDialog.ProblemCallback {
        private val pageId = "PQ0003"
        override fun onProblemSelected(bean: VideoProblemBean) {
            sendToQiYuDefaults(bean.title, title_for_qw = pageId)
        }

        override fun onMoreClicked() {
            val qtype = data.qtype
            // A blank or null qtype falls back to sending the detail URL instead. Only one of the
            // two is ever passed.
            if (qtype.isNullOrBlank()) {
                sendToQiYuDefaults(detailUrl = data.detailUrl, title_for_qw = pageId)
            } else {
                sendToQiYuDefaults(qtype = data.qtype, title_for_qw = pageId)
            }
        }
    }

    override fun updateServiceCard() {
        // With itemCount 5, positions 0 and 4 return early and positions 1 to 3 reach the base
        // update.
        if (bindingAdapterPosition == 0 || bindingAdapterPosition == adapter.itemCount - 1) return
        super.updateServiceCard()
    }

    override val dialogStyle: VideoCommonProblemDialog.ProblemCallback get() = problemListener

    // The first item is not a video, so data positions are shifted by one.
    override fun getDataPosition(): Int {
        return bindingAdapterPosition - 1
    }

    override fun handleExceptionUi(uiState: VideoErrorType, errorCode: ErrorCode?) {
        when (uiState) {
            // All three error types retry the same way, and any other type is ignored.
            VideoErrorType.VIDEO_LOAD_ERROR, VideoErrorType.NO_VIDEO_FOUND, VideoErrorType.NETWORK_ERROR -> refreshSingleVideo()
            else -> {}
        }
    }

    /**
     * For example, adapter position 3 gives data position 2, so the holder is current when
     * selectedPosition is 2.
     */
    override fun isCurrentPosition(): Boolean {
        // Compares the shifted data position from getDataPosition with the selected data index.
        return getDataPosition() == adapter.selectedPosition
    }
}
