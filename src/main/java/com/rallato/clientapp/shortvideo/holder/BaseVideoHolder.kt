package com.rallato.clientapp.shortvideo.holder

import android.content.pm.ActivityInfo
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoErrorType
import app.shortvideo.mvi.VideoViewState
import app.video.VideoStateRenderer
import app.video3.pageNameFor
import app.video3.trackButtonClick
import com.aliyun.player.bean.ErrorCode
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.openCustomerService
import com.rallato.clientapp.shortvideo.ui.ShortVideoView
import com.rallato.clientapp.shortvideo.ui.VideoCommonProblemDialog
import org.json.JSONObject

/**
 * One page of the short-video feed or the video briefing: binds a VideoBean to a ShortVideoView
 * and turns the adapter's payloads into view updates. Written from what ShortVideoHolder,
 * DigitalAffairHolder and the two adapters call.
 *
 * @param showFollow whether the source's follow button is shown (the briefing has none).
 * @param callback the fragment's renderer; item requests go to it as view states.
 */
abstract class BaseVideoHolder(
    view: ShortVideoView,
    private val showFollow: Boolean,
    protected val callback: VideoStateRenderer,
) : SimpleHolder<VideoBean, ShortVideoView>(view) {

    /** The bound video ([bean]). */
    val data: VideoBean get() = bean

    /** Answers the common-problem dialog of this page. */
    abstract val dialogStyle: VideoCommonProblemDialog.ProblemCallback

    abstract fun handleExceptionUi(uiState: VideoErrorType, errorCode: ErrorCode?)

    abstract fun isCurrentPosition(): Boolean

    /** Index of this page's video in the list. */
    open fun getDataPosition(): Int = bindingAdapterPosition

    /** Item events the base does not handle. */
    open fun onOtherMviEvent(mviBean: VideoViewState.ItemState?) {}

    init {
        view.portraitView.exceptionStatusCallback = { callback.renderState(it) }
        view.portraitView.exceptionRefreshCallback = { handleExceptionUi(view.exceptionUIState, it) }
        view.reportReadCallback = {
            callback.renderData(VideoViewState.ItemState(getDataPosition(), VideoAction.REPORT_READ_NUM, data.id ?: ""))
        }
        view.portraitView.questionButton.setOnClickListener {
            val activity = context as? FragmentActivity ?: return@setOnClickListener
            VideoCommonProblemDialog.newInstance(false).apply {
                setCallBackInterface(dialogStyle)
                setProblems(data.questionList ?: emptyList())
            }.show(activity.supportFragmentManager, "VideoCommonProblemDialog")
        }
        view.portraitView.collectButton.setOnClickListener {
            callback.renderData(VideoViewState.ItemState(getDataPosition(), VideoAction.COLLECT, data))
        }
        view.portraitView.followView.setOnClickListener {
            callback.renderData(VideoViewState.ItemState(getDataPosition(), VideoAction.FOLLOW, data))
        }
    }

    override fun onBind(data: VideoBean, payloads: List<Any>?) {
        if (payloads.isNullOrEmpty()) {
            bindVideo(data)
            return
        }
        for (payload in payloads) {
            when (payload) {
                is VideoViewState.ErrorState -> view.setExceptionState(payload.data)
                is VideoViewState.ItemState -> when (payload.type) {
                    VideoAction.COLLECT -> updateCollectUi(data.collect)
                    VideoAction.FOLLOW -> updateFollowUi(data.concern)
                    VideoAction.SERVICE_CARD -> view.setVideoCards(data.serviceCardList ?: emptyList(), null)
                    VideoAction.REFRESH_SINGLE_VIDEO -> bindVideo(data)
                    else -> onOtherMviEvent(payload)
                }
                // A plain redraw (IdleState) makes this page the playing one.
                else -> startIfCurrent()
            }
        }
    }

    private fun bindVideo(data: VideoBean) {
        view.portraitView.titleView.text = data.source
        view.portraitView.descView.text = data.title
        view.vidSts = data.vidSts
        updateCollectUi(data.collect)
        updateFollowUi(data.concern)
        startIfCurrent()
    }

    private fun startIfCurrent() {
        if (isCurrentPosition()) {
            view.start()
            updateServiceCard()
        }
    }

    /** Asks for the service cards of this page's video. */
    open fun updateServiceCard() {
        callback.renderData(VideoViewState.ItemState(getDataPosition(), VideoAction.SERVICE_CARD, data))
    }

    /** Null clears the collected state. */
    protected fun updateCollectUi(collect: Int?) {
        view.portraitView.updateCollectState(collect == 1, false)
    }

    /** Null clears the follow state. */
    protected fun updateFollowUi(concern: Int?) {
        view.portraitView.updateFollowState(showFollow && concern != null, concern == 1)
    }

    /** Loads this page's video again. */
    protected fun refreshSingleVideo() {
        callback.renderData(VideoViewState.ItemState(getDataPosition(), VideoAction.REFRESH_SINGLE_VIDEO, data.id ?: ""))
    }

    /** Back to portrait before leaving the page. */
    protected fun setOrientationDefaults() {
        (context as? FragmentActivity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    protected fun reportEvent(buttonName: String, eventCode: String, content: String? = null) {
        trackButtonClick(
            buttonName,
            "视频点击",
            eventCode,
            context.javaClass.name,
            pageNameFor(data),
            JSONObject().put("message_id", data.id).put("message_name", content ?: data.title).toString()
        )
    }

    /** Opens the customer service (QiYu) with this video's business code and the given question. */
    protected fun sendToQiYuDefaults(
        title: String? = null,
        qtype: String? = null,
        detailUrl: String? = null,
        title_for_qw: String? = null,
    ) {
        context.openCustomerService(CustomerH5Param().apply {
            this.qtype = qtype
            pageTitle = title ?: detailUrl
            pageName = title_for_qw
            contentTitle = data.title
            data.businessCode?.let { businessCode = it }
        })
    }
}
