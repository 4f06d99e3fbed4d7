/*
 * Drives one page of the main short-video pager, where the adapter position is used directly as
 * the data position. In init, the view's refreshIdCallback is wired to send an UPDATE_RESOURCE_ID
 * item state through callback.renderData. The problem dialog opens the chosen expert's detail
 * route with a searchIcon flag, and its more button sends the video title to sendToQiYuDefaults.
 * Errors either retry the video or are passed up to the callback as an ErrorState, depending on
 * the error code.
 */
package com.rallato.clientapp.shortvideo.holder

import android.net.Uri
import com.aliyun.player.bean.ErrorCode
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.shortvideo.adapter.ShortVideoAdapter
import com.rallato.clientapp.shortvideo.bean.VideoProblemBean
import com.rallato.clientapp.shortvideo.ui.ShortVideoView
import com.rallato.clientapp.shortvideo.ui.VideoCommonProblemDialog
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoErrorType
import app.shortvideo.mvi.VideoViewState
import app.ui4.QzdContext

class ShortVideoHolder(view: ShortVideoView, private val adapter: ShortVideoAdapter) :
    BaseVideoHolder(view, true, adapter.callback) {

    private val problemListener: VideoCommonProblemDialog.ProblemCallback

    /**
     * Each read builds a new lambda. The lambda reads bindingAdapterPosition and data.id when it
     * is invoked, not when it is created, so a recycled holder reports its current item. A null id
     * is sent as an empty string.
     */
    private val ShortVideoHolder.requestResourceUpdate: () -> Unit
        inline get() = {
            callback.renderData(
                VideoViewState.ItemState(
                    bindingAdapterPosition, VideoAction.UPDATE_RESOURCE_ID, data.id ?: ""
                )
            )
        }

    init {
        // This is set once per holder, so later binds reuse the same callback through the live
        // reads described above.
        view.refreshIdCallback = requestResourceUpdate
        problemListener = object : VideoCommonProblemDialog.ProblemCallback {
            override fun onProblemSelected(bean: VideoProblemBean) {
                setOrientationDefaults()
                reportEvent(
                    "内容视频-问专家",
                    eventCode = "ageneral.b1716.c1720.d1727.click.SC_EVENT_00079",
                    content = bean.title
                )
                // 跳专家详情
                val uri = Uri.parse(bean.detailUrl ?: "")
                    .buildUpon()
                    .appendQueryParameter("searchIcon", "true")
                    .build()
                    .toString()
                // The route is built from the expert's detailUrl with searchIcon=true appended.
                // For example, "expert?id=7" becomes "expert?id=7&searchIcon=true". The result is
                // passed to the router with this holder's context as the target.
                QZDRouterSchemeParser.match(
                    context,
                    uri,
                    QZDRouterSchemeParser.RouteOptions(QzdContext.createBuilder().setTarget(context).build())
                )
            }

            override fun onMoreClicked() {
                sendToQiYuDefaults(data.title)
            }
        }
    }

    override fun onOtherMviEvent(mviBean: VideoViewState.ItemState?) {
        // Only INIT resets the collect and follow UI, passing null. A null bean or any other
        // action is ignored.
        if (mviBean?.type == VideoAction.INIT) {
            updateCollectUi(null)
            updateFollowUi(null)
        }
    }


    override val dialogStyle: VideoCommonProblemDialog.ProblemCallback get() = problemListener

    override fun handleExceptionUi(uiState: VideoErrorType, errorCode: ErrorCode?) {
        when (uiState) {
            VideoErrorType.VIDEO_LOAD_ERROR, VideoErrorType.NO_VIDEO_FOUND -> {
                // Only a loading timeout retries. Every other code, including a null one, is
                // reported as an ErrorState carrying the same error type.
                if (errorCode == ErrorCode.ERROR_LOADING_TIMEOUT) {
                    refreshSingleVideo()
                } else {
                    callback.renderData(VideoViewState.ErrorState(uiState))
                }
            }

            VideoErrorType.NETWORK_ERROR -> refreshSingleVideo()
            else -> {}
        }
    }

    override fun isCurrentPosition(): Boolean {
        // There is no shift here, unlike DigitalAffairHolder, because every adapter item is a
        // video.
        return bindingAdapterPosition == adapter.selectedPosition
    }
}
