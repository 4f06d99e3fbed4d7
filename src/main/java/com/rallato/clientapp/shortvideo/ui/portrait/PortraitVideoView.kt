/*
 * Overlays a portrait video player with loading indicators, a play icon, a seekable progress bar,
 * action buttons, text and a rotating set of service cards, and places every child by hand in
 * onLayout. Player callbacks toggle the loaders and play icon and feed the progress bar; they are
 * registered on attach and whenever vidSts is set, and removed on detach. setCards builds the
 * cards, and a main-looper Handler cycles them: a show message starts the in-animation, its end
 * schedules a hide when there is more than one card, and the hide's end advances cardIndex and
 * posts the next show. setExceptionState inserts a VideoStateView that disables dragging and keeps
 * cards from starting until the state returns to NULL or MOBILE_NETWORK, while lifecycle events
 * and seek gestures stop and restart the card cycle.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner

import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.shortvideo.bean.VideoServiceCardBean
import com.rallato.clientapp.shortvideo.ui.VideoCustomLayout
import com.rallato.clientapp.shortvideo.ui.videostate.VideoStateView
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.rallato.clientapp.video.R
import com.calnorix.aliyunmedaillib.player.shortvideo.VideoProgressView
import com.tencent.mars.xlog.Log

import app.player.PlayerListener
import app.player.PlayerState
import app.player.StateListener
import app.shortvideo.mvi.VideoErrorType
import screen.SystemBars

import kotlin.math.roundToInt

/**
 * Children are added in property order, which sets their drawing order; card views are added later
 * by setCards and the error overlay is inserted below progressView.
 */
class PortraitVideoView constructor(context: Context) : VideoCustomLayout(context) {

    /**
     * Last list given to setCards; it is compared with ==, so an equal list skips the rebuild.
     */
    private var cards = listOf<VideoServiceCardBean>()

    /**
     * Children hidden while the progress bar is being dragged, restored in onSeekEnd; while it is
     * non-empty, onLayout keeps the three action buttons GONE.
     */
    private val pendingHiddenViews = arrayListOf<View>()

    /**
     * Index into cardViews of the card showing or next to show; it wraps modulo the card count and
     * is reset to 0 by setCards.
     */
    private var cardIndex = 0

    /**
     * Gates the position updates in onInfo; set from the player's current vid on attach, forced
     * true by refreshLoadingView, cleared on detach.
     */
    private var isCurrentVideo = false

    /**
     * One view per card, in list order; each is also a child of this layout.
     */
    private val cardViews = arrayListOf<VideoCardView>()

    private val showCardMessage = 0

    private val hideCardMessage = 1

    /**
     * Length of each in and out animation. A full turn per card is about 500 + 5000 + 500 ms.
     */
    private val animDurationMills = 500L

    /**
     * Time a card stays fully shown before its hide is posted; only used when more than one card
     * exists.
     */
    private val cardIntervalMills = 5000L

    /**
     * Lazy, so each AnimationSet is built once and then shared by every card view, which is why
     * the handler clears a view's animation before starting it again.
     */
    private val inAnimationLazy = lazy { createInAnimation() }

    private val outAnimationLazy = lazy { createOutAnimation() }

    var coverImageUrl = ""
        set(value) {
            if (field == value) {
                return
            }
            field = value
        }

    /**
     * onLayout centres the loaders, play icon and full-screen button in a band of this height, so
     * a change needs a new layout; 0 skips placing them.
     */
    var coverImageHeight = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            requestLayout()
        }

    /**
     * onLayout recomputes this button's visibility on every pass from this flag,
     * pendingHiddenViews and stateView, so the visibility set here only lasts until the next
     * layout.
     */
    var showQuestionButton = false
        set(value) {
            field = value
            questionButton.visibility = if (value) View.VISIBLE else View.GONE
        }

    var showFullScreenButton = false
        set(value) {
            fullScreenButton.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    /**
     * Receives the last code stored by onError when the refresh button is tapped; the stored code
     * is then cleared.
     */
    var exceptionRefreshCallback: ((ErrorCode?) -> Unit)? = null

    /**
     * Invoked on every setExceptionState call, before the overlay is added or removed.
     */
    var exceptionStatusCallback: ((VideoErrorType) -> Unit)? = null

    private var exceptionState = VideoErrorType.NULL

    /**
     * Set by playerListener.onError and handed on and nulled by onRefreshClick.
     */
    private var pendingErrorCode: ErrorCode? = null

    /**
     * While non-null, runCardAnimation does nothing, onLayout hides the action buttons, and
     * onMeasure measures it with an exact height.
     */
    var stateView: VideoStateView? = null

    /**
     * Runs on the main looper so the view changes happen on the UI thread. A show message makes
     * the current card visible with the in-animation, a hide message starts the out-animation, and
     * the listeners of those animations post the next message. Messages are ignored when there are
     * no cards.
     */
    private val cardHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (cardViews.isEmpty()) {
                return
            }
            if (msg.what == showCardMessage) {
                cardViews[cardIndex].apply {
                    visibility = View.VISIBLE
                    clearAnimation()
                    startAnimation(inAnimation)
                }
            } else if (msg.what == hideCardMessage) {
                cardViews[cardIndex].apply {
                    visibility = View.GONE
                    clearAnimation()
                    startAnimation(outAnimation)
                }
            }
        }

    }

    private val inAnimation: AnimationSet
        get() = inAnimationLazy.value

    private val outAnimation: AnimationSet
        get() = outAnimationLazy.value

    /**
     * On resume the cards restart only if this view's vid equals the player's current one, so only
     * the view of the playing video animates; if both vids are null they also compare equal. On
     * stop the cycle is halted. Other events are ignored.
     */
    private val lifecycleObserver: LifecycleEventObserver = LifecycleEventObserver { _, e ->
        when (e) {
            Lifecycle.Event.ON_RESUME -> {
                val sts = videoPlayerManager.getCurPlayerVidSts()
                // 重回前台，重新播放卡片动画
                if (sts?.vid == vidSts?.vid) {
                    runCardAnimation()
                }
            }
            Lifecycle.Event.ON_STOP -> {
                // 切换后台，清除可能的动画
                stopCardAnimation()
            }
            else -> {
            }
        }
    }

    private val playerListener = object : PlayerListener {
        override fun onRenderingStart() {
            loadingView.visibility = View.GONE
            loadingBar.visibility = View.GONE
        }

        // Progress past 0 with the large loader hidden means a stall during playback, so only the
        // small spinner is shown. Example: progressMills 12000 and loadingView GONE gives
        // loadingBar; progressMills 0 gives loadingView.
        override fun onLoadingBegin() {
            Log.d("PortraitVideoView", "playerLoadingStatusBegin pV.progressMills:${progressView.progressMills}")
            if (progressView.progressMills > 0 && loadingView.visibility == View.GONE) {
                loadingBar.visibility = View.VISIBLE
            } else {
                loadingView.visibility = View.VISIBLE
            }
        }

        override fun onLoadingEnd() {
            loadingBar.visibility = View.GONE
            loadingView.visibility = View.GONE
        }

        // Only records the code; the visible error state comes from setExceptionState.
        override fun onError(errorInfo: ErrorInfo) {
            val code = errorInfo.code
            pendingErrorCode = code
        }

        override fun onPrepared() {
            Log.d("PortraitVideoView", "playerPrepareListener")
            progressView.durationMills = videoPlayerManager.getPosition(vid)
        }

        // Position updates are applied only for the current video; CurrentPosition also hides both
        // loaders, because frames are advancing.
        override fun onInfo(info: InfoBean) {
            Log.d("PortraitVideoView", "playerInfoListener isCurrent:$isCurrentVideo")
            if (isCurrentVideo) {
                val extraValue = info.extraValue
                when (info.code) {
                    InfoCode.CurrentPosition -> {
                        loadingBar.visibility = View.GONE
                        loadingView.visibility = View.GONE
                        progressView.progressMills = extraValue
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The play icon shows only in PAUSED; PREPARING and PLAY hide it, and any other state leaves
     * it as it is.
     */
    private val playStateListener = object : StateListener {
        override fun onStateChanged(newState: PlayerState) {
            when (newState) {
                PlayerState.PREPARING -> {
                    playIcon.visibility = View.GONE
                }
                PlayerState.PLAY -> {
                    playIcon.visibility = View.GONE
                }
                PlayerState.PAUSED -> {
                    playIcon.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }

    /**
     * Grows the card from 0 to full size, pivoting at its left-bottom corner (pivot x 0, y 1.0
     * relative to itself), while fading it in. AnimationSet(true) shares the linear interpolator,
     * and the set's duration applies to both children. Its listener schedules the hide.
     */
    private fun createInAnimation() = AnimationSet(true).apply {
        addAnimation(
            ScaleAnimation(
                0.0f,
                1.0f,
                0.0f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f
            )
        )
        addAnimation(AlphaAnimation(0.0f, 1.0f))
        setAnimationListener(ShowCardAnimationListener())
        duration = animDurationMills
        interpolator = LinearInterpolator()
    }

    /**
     * Mirror of the in-animation: shrinks toward the same left-bottom corner while fading out, and
     * its listener moves to the next card.
     */
    private fun createOutAnimation() = AnimationSet(true).apply {
        addAnimation(
            ScaleAnimation(
                1.0f,
                0.0f,
                1.0f,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f
            )
        )
        addAnimation(AlphaAnimation(1.0f, 0.0f))
        setAnimationListener(HideCardAnimationListener())
        duration = animDurationMills
        interpolator = LinearInterpolator()
    }

    /**
     * Starts a cycle only when the index is valid, no error overlay exists, the card is not
     * mid-animation and not already visible. Repeated calls from resume, seek end or error
     * recovery therefore leave a running cycle alone; for example, a visible card waiting out its
     * 5000 ms is not disturbed.
     */
    fun runCardAnimation() {
        if (cardViews.size > cardIndex
            && stateView == null
            && cardViews[cardIndex].animation == null
        ) {
            if (cardViews[cardIndex].visibility == View.VISIBLE) {
                return
            }
            Log.d("PortraitVideoView", "runCardAnimation")
            // Dropping both pending messages keeps a stale hide from firing on the freshly shown
            // card.
            cardHandler.removeMessages(showCardMessage)
            cardHandler.removeMessages(hideCardMessage)
            cardViews[cardIndex].apply {
                clearAnimation()
                visibility = View.GONE
            }
            cardHandler.sendEmptyMessage(showCardMessage)
        }
    }

    /**
     * Rebuilds every card view unless the list equals the current one. cardType 2 gives an expert
     * card with labels from goodAt; 4 gives a product card in the false style with only the
     * content text; any other type gives a product card in the true style with label and content.
     * Each view starts GONE and forwards clicks with its bean.
     */
    fun setCards(list: List<VideoServiceCardBean>, clickCallback: ((VideoServiceCardBean) -> Unit)?) {
        if (cards == list) {
            return
        }
        cards = list
        cardViews.forEach { removeView(it) }
        cardViews.clear()
        list.forEach {
            when (it.cardType) {
                2 -> {
                    val view = PortraitExpertCardView(context).apply {
                        labelView.text = it.cardName
                        nameView.text = it.title
                        setLabels(it.goodAt.orEmpty())
                    }
                    view
                }
                4 -> {
                    val view = PortraitProductCardView(context).apply {
                        setCardStyle(false)
                        contentView.text = it.cardName
                    }
                    view
                }
                else -> {
                    val view = PortraitProductCardView(context).apply {
                        setCardStyle(true)
                        labelView.text = it.cardName
                        contentView.text = it.title
                    }
                    view
                }
            }.apply {
                setOnClickListener { _ ->
                    clickCallback?.invoke(it)
                }
                visibility = View.GONE
                cardViews.add(this)
                addView(this)
            }
        }
        cardIndex = 0
        // With no cards, stopCardAnimation still removes pending messages; otherwise the cycle
        // starts from card 0.
        if (list.isEmpty()) {
            stopCardAnimation()
        } else {
            runCardAnimation()
        }
    }

    /**
     * When collected, showAnim replays the icon animation; otherwise the final frame resource is
     * set directly. Not collected shows the first frame.
     */
    fun updateCollectState(isCollect: Boolean, showAnim: Boolean) {
        collectButton.apply {
            if (isCollect) {
                if (showAnim) {
                    text = "已收藏"
                    getAnimIconView().restartAnimation()
                } else {
                    text = "已收藏"
                    getAnimIconView().setImage(R.drawable.ic_anim_collect_22)
                }
            } else {
                text = "收藏"
                getAnimIconView().setImage(R.drawable.ic_anim_collect_1)
            }
        }
    }

    /**
     * Followed shows a grey outlined pill with no icon; not followed shows a solid blue pill with
     * a 20dp icon on the left. Visibility depends only on showFollow, so both styles can be set
     * while the view is hidden.
     */
    fun updateFollowState(showFollow: Boolean, isFollow: Boolean) {
        followView.apply {
            if (isFollow) {
                text = "已关注"
                val color = ContextCompat.getColor(context, R.color.common_666)
                setTextColor(color)
                background = strokeRoundRect(
                    color,
                    1.dp,
                    28.dpF
                )
                setCompoundDrawables(null, null, null, null)
            } else {
                text = "关注"
                setTextColor(Color.WHITE)
                background = solidRoundRect(
                    ContextCompat.getColor(context, R.color.common_3981f4),
                    28.dpF
                )
                val drawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_portrait_follow)?.apply {
                        setBounds(0, 0, 20.dp, 20.dp)
                    }
                compoundDrawablePadding = 8.dp
                setCompoundDrawables(drawable, null, null, null)
            }
        }
        followView.visibility = if (showFollow) View.VISIBLE else View.GONE
    }

    /**
     * Marks this view as current and shows the large loader unless the player is already PLAYING.
     */
    fun refreshLoadingView() {
        isCurrentVideo = true
        val isPlaying = videoPlayerManager.getPlayerState(vid) == PlayerState.PLAYING
        loadingView.visibility = if (isPlaying) View.GONE else View.VISIBLE
    }

    /**
     * Hides the current card and drops pending messages, but keeps cardIndex, so the next run
     * resumes at the same card.
     */
    fun stopCardAnimation() {
        Log.d("PortraitVideoView", "stopCardAnimation")
        if (cardViews.size > cardIndex) {
            cardViews[cardIndex].apply {
                clearAnimation()
                visibility = View.GONE
            }
        }
        cardHandler.removeMessages(showCardMessage)
        cardHandler.removeMessages(hideCardMessage)
    }

    /**
     * Small spinner used for stalls once playback has made progress.
     */
    private val loadingBar = ProgressBar(context).also { view ->
        view.layoutParams = LayoutParams(68.dp, 68.dp)
        view.indeterminateDrawable = ContextCompat.getDrawable(view.context, R.drawable.progress_circle_shape)
        view.visibility = View.GONE
        addView(view)
    }

    /**
     * Large loader used before the first frame and on refresh.
     */
    private val loadingView = VideoLoadingView(context).also { view ->
        view.layoutParams = LayoutParams(250.dp, 280.dp)
        view.visibility = View.GONE
        addView(view)
    }

    private val playIcon = AppCompatImageView(context).also { view ->
        view.layoutParams = LayoutParams(73.dp, 100.dp)
        view.setImageResource(R.drawable.ic_short_video_portrait_play)
        view.visibility = View.GONE
        addView(view)
    }

    val fullScreenButton = AppCompatTextView(context).also { view ->
        view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view.setTextColor(Color.WHITE)
        view.visibility = View.GONE
        view.background = strokeRoundRect(
            strokeColor = ContextCompat.getColor(view.context, R.color.common_656565),
            strokeWidth = 1.dp,
            radius = 32.dpF
        )
        view.setText("全屏观看")
        view.setTextSizeDp(24.dpF)
        view.includeFontPadding = false
        view.setPadding(27.dp, 15.dp, 27.dp, 15.dp)
        val drawable =
            ContextCompat.getDrawable(view.context, R.drawable.ic_portrait_full_screen)?.apply {
                setBounds(0, 0, 21.dp, 21.dp)
            }
        view.compoundDrawablePadding = 8.dp
        view.setCompoundDrawables(drawable, null, null, null)
        view.gravity = Gravity.CENTER
        addView(view)
    }

    /**
     * Starting a drag stops the cards and hides every other visible child, including an error
     * overlay or a visible card, and records them; ending it restores exactly those views,
     * restarts the cards and seeks to the dragged position.
     */
    private val progressView = VideoProgressView(context).also { view ->
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        view.seekCallback = (object : VideoProgressView.SeekListener {
            override fun onSeekStart() {
                stopCardAnimation()
                pendingHiddenViews.clear()
                // 拖动进度时隐藏其他可见子视图，拖动结束后恢复
                this@PortraitVideoView.forEach {
                    if (it.visibility == View.VISIBLE && it != view) {
                        pendingHiddenViews.add(it)
                        it.visibility = View.GONE
                    }
                }
                videoPlayerManager.refreshUi()
            }

            override fun onSeekEnd(progressMills: Long) {
                pendingHiddenViews.forEach { it.visibility = View.VISIBLE }
                pendingHiddenViews.clear()
                runCardAnimation()
                videoPlayerManager.seekTo(vid, progressMills)
            }
        })
        addView(view)
    }

    val questionButton = PortraitItemView(context).also { view ->
        view.iconRes = R.drawable.ic_portrait_question
        view.text = "提问"
        addView(view)
    }

    val collectButton = PortraitAnimItemView(context).also { view ->
        view.text = "收藏"
        addView(view)
    }

    val shareButton = PortraitItemView(context).also { view ->
        view.iconRes = R.drawable.ic_portrait_wechat
        view.text = "分享"
        addView(view)
    }

    /**
     * Two lines at most, ellipsized at the end, and no wider than 480dp; onLayout anchors the left
     * text column to this view.
     */
    val descView = AppCompatTextView(context).also { view ->
        view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view.maxLines = 2
        view.ellipsize = TextUtils.TruncateAt.END
        view.maxWidth = 480.dp
        view.text = "带你了解专利制度的前世今生，专利权的4个特点和3种审查方式"
        view.setTextColor(Color.WHITE)
        view.setTextSizeDp(30.dpF)
        addView(view)
    }

    @SuppressLint("SetTextI18n")
    val timeView = AppCompatTextView(context).also { view ->
        view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view.maxLines = 1
        view.setTextColor(
            ContextCompat.getColor(
                view.context,
                R.color.common_80ffffff
            )
        )
        view.setTextSizeDp(28.dpF)
        addView(view)
    }

    /**
     * Its maxWidth is recomputed in onMeasure to leave room for followView on the same row.
     */
    val titleView = AppCompatTextView(context).also { view ->
        view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view.maxLines = 1
        view.includeFontPadding = false
        view.setTextColor(Color.WHITE)
        view.setTextSizeDp(34.dpF)
        addView(view)
    }

    val followView = AppCompatTextView(context).also { view ->
        view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view.maxLines = 1
        view.setTextSizeDp(24.dpF)
        view.includeFontPadding = false
        view.setPadding(18.dp, 9.dp, 18.dp, 9.dp)
        view.visibility = View.GONE
        view.gravity = Gravity.CENTER
        addView(view)
    }

    /**
     * Both loaders are hidden for every state. NULL and MOBILE_NETWORK remove the overlay,
     * re-enable dragging and resume the cards. Any other state reuses or creates the overlay,
     * moves it just below progressView so the progress bar stays on top, and maps NETWORK_ERROR to
     * NETWORK_ERROR, NO_VIDEO_FOUND to NO_FOUND and everything else to FAIL.
     */
    override fun setExceptionState(state: VideoErrorType) {
        exceptionState = state
        loadingBar.visibility = View.GONE
        loadingView.visibility = View.GONE
        exceptionStatusCallback?.invoke(state)
        when (state) {
            VideoErrorType.NULL, VideoErrorType.MOBILE_NETWORK -> {
                progressView.setDraggable(true)
                stateView?.let { removeView(it) }
                stateView = null
                runCardAnimation()
            }
            else -> {
                progressView.setDraggable(false)
                val stateView =
                    (stateView ?: VideoStateView(context).apply {
                        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                        getRefreshButton().setOnClickListener {
                            onRefreshClick()
                        }
                        // The cards are stopped only when the overlay is first created; a reused
                        // overlay already blocks runCardAnimation.
                        stopCardAnimation()
                    })
                this.stateView = stateView
                (stateView.parent as? ViewGroup)?.removeView(stateView)
                addView(stateView, indexOfChild(progressView))
                this.stateView?.state = (
                    when (state) {
                        VideoErrorType.NETWORK_ERROR -> VideoStateView.VideoStateType.NETWORK_ERROR
                        VideoErrorType.NO_VIDEO_FOUND -> VideoStateView.VideoStateType.NO_FOUND
                        else -> VideoStateView.VideoStateType.FAIL
                    }
                )
            }
        }
    }

    /**
     * The overlay leaves the hierarchy, but the stateView field stays set, so cards and action
     * buttons remain suppressed until setExceptionState clears it.
     */
    private fun onRefreshClick() {
        loadingView.visibility = View.VISIBLE
        stateView?.let { removeView(it) }
        exceptionRefreshCallback?.invoke(pendingErrorCode)
        pendingErrorCode = null
    }

    /**
     * The lifecycle owner is looked up from the view tree; if none is found, no observer is added.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val sts = videoPlayerManager.getCurPlayerVidSts()
        isCurrentVideo = sts?.vid == vid
        addCallbacks(playerListener, playStateListener)
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(lifecycleObserver)
    }

    /**
     * Unregisters what attach registered and resets the per-page flags so a reattached view starts
     * clean.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(playerListener, playStateListener)
        findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
        isCurrentVideo = false
        playIcon.visibility = View.GONE
        loadingBar.visibility = View.GONE
    }


    /**
     * Lays out from the bottom up. The progress bar sits 104dp above the bottom, the right column
     * of buttons is stacked up from 170dp above the bottom, and the left text column is stacked up
     * from the same line.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Log.d("PortraitVideoView", "onLayout measuredHeight:$measuredHeight")
        progressView.layoutWithDirection(
            x = 0,
            y = measuredHeight - 104.dp - progressView.measuredHeight
        )
        // With an error overlay, the overlay fills the top left and the action buttons are hidden;
        // otherwise they are visible unless a drag is in progress.
        stateView?.let {
            it.layoutWithDirection(0, 0)
            questionButton.visibility = View.GONE
            collectButton.visibility = View.GONE
            shareButton.visibility = View.GONE
        } ?: apply {
            questionButton.visibility = if (pendingHiddenViews.isEmpty() && showQuestionButton)
                View.VISIBLE
            else
                View.GONE
            collectButton.visibility = if (pendingHiddenViews.isEmpty()) View.VISIBLE else View.GONE
            shareButton.visibility = if (pendingHiddenViews.isEmpty()) View.VISIBLE else View.GONE
        }
        if (coverImageHeight > 0) {
            // Centres the band at 40% of the height. Example: height 2000 and coverImageHeight 600
            // give top 800 - 300 = 500, and a loader 280 high is placed at 500 + 160 = 660.
            var top = (measuredHeight * 0.4 - coverImageHeight / 2).roundToInt()
            loadingView.layoutWithDirection(
                x = (measuredWidth - loadingView.measuredWidth) / 2,
                y = top + (coverImageHeight - loadingView.measuredHeight) / 2
            )
            loadingBar.layoutWithDirection(
                x = (measuredWidth - loadingBar.measuredWidth) / 2,
                y = top + (coverImageHeight - loadingBar.measuredHeight) / 2

            )
            playIcon.layoutWithDirection(
                x = (measuredWidth - playIcon.measuredWidth) / 2,
                y = top + (coverImageHeight - playIcon.measuredHeight) / 2
            )
            fullScreenButton.layoutWithDirection(
                x = (measuredWidth - fullScreenButton.measuredWidth) / 2,
                y = top + coverImageHeight + 24.dp
            )
        }
        // The play icon is recomputed from the player state on every layout, not only from state
        // callbacks.
        val isPaused = videoPlayerManager.getPlayerState(vid) == PlayerState.PAUSED
        playIcon.visibility = if (isPaused) View.VISIBLE else View.GONE
        val initialTop = measuredHeight - 170.dp
        val gap = 32.dp
        // Collect and question are stacked above share with 32dp gaps and aligned to share's left
        // edge; question is positioned even when GONE.
        shareButton.layoutWithDirection(
            x = 31.dp,
            y = initialTop - shareButton.measuredHeight,
            isRightToLeft = true
        )
        collectButton.layoutWithDirection(
            x = shareButton.left,
            y = shareButton.top - collectButton.measuredHeight - gap
        )
        questionButton.layoutWithDirection(
            x = shareButton.left,
            y = collectButton.top - questionButton.measuredHeight - gap
        )
        descView.layoutWithDirection(
            x = 31.dp,
            y = initialTop - 18.dp - descView.measuredHeight
        )
        timeView.layoutWithDirection(
            x = descView.left,
            y = descView.top - 12.dp - timeView.measuredHeight
        )
        // Follow sits 8dp right of the title and is centred on it vertically; both are placed only
        // when the title is visible.
        if (titleView.visibility == View.VISIBLE) {
            titleView.layoutWithDirection(
                x = descView.left,
                y = timeView.top - 4.dp - titleView.measuredHeight
            )
            followView.layoutWithDirection(
                x = titleView.right + 8.dp,
                y = titleView.top + (titleView.measuredHeight - followView.measuredHeight) / 2
            )
        }
        // Every card is placed at the same spot, 32dp above the title, or above the time when the
        // title is hidden; only one card is visible at a time.
        val cardInitTop = if (titleView.visibility == View.VISIBLE) titleView.top else timeView.top
        cardViews.forEach {
            it.layoutWithDirection(descView.left, cardInitTop - 32.dp - it.measuredHeight)
        }
    }

    /**
     * titleView's width cap uses followView's width from the previous pass, because follow is
     * measured later in measureChildren. The overlay is then measured again with an exact height
     * of the last measured height minus the system bars and 8dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        titleView.maxWidth = 480.dp - followView.measuredWidth - 8.dp
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        stateView?.let {
            measureChild(
                it,
                widthMeasureSpec,
                makeExactSpec(measuredHeight - SystemBars.height() - 8.dp)
            )
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Each assignment registers the player callbacks, as attach also does, and sets the progress
     * bar's duration.
     */
    override var vidSts: VidSts? = null
        set(value) {
            field = value
            addCallbacks(playerListener, playStateListener)
            progressView.durationMills = videoPlayerManager.getPosition(vid)
        }

    private inner class ShowCardAnimationListener : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            // A single card stays shown with no hide scheduled; with more cards the hide is posted
            // after 5000 ms.
            if (cardViews.size > 1) {
                cardHandler.sendEmptyMessageDelayed(hideCardMessage, cardIntervalMills)
            }
        }

    }

    private inner class HideCardAnimationListener : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        /**
         * Advances the index modulo the count and shows the next card at once. Example: 3 cards
         * and index 2 give index 0.
         */
        override fun onAnimationEnd(animation: Animation?) {
            val size = cardViews.size
            if (size == 0) {
                return
            }
            cardIndex = (cardIndex + 1) % size
            cardHandler.sendEmptyMessage(showCardMessage)
        }

    }

}
