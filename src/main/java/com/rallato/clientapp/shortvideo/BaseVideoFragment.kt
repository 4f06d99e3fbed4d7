/*
 * Base fragment for a paged short-video screen: subclasses supply the view model, the ViewPager2,
 * the list model and the share channels, and this class wires the shared player, back handling,
 * top buttons and share flow around them. A single player manager is created lazily and shared by
 * the lifecycle observer and the tracker, which are bound in onViewCreated and released in
 * onDestroyView. The cached network type and the auto-play setting decide whether the pager
 * accepts swipes. Network changes and errors reach the pages as ErrorState payloads posted to the
 * adapter. Share clicks show a dialog and can send a collect action to the view model.
 */
package com.rallato.clientapp.shortvideo

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.common.registerBroadcastReceiver
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.ui.BaseVideoFragmentLayout
import com.rallato.clientapp.shortvideo.util.ShortVideoLifecycleImpl
import com.rallato.clientapp.shortvideo.viewmodel.BaseVideoViewModel
import com.rallato.clientapp.vendor.utils.NetWorkStateReceiver
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.share.ShareChannel
import app.share4.ShareCallback
import app.util4.ClickGuard
import app.video.VideoAdapterUtil
import app.video3.ShortVideoPresenter
import app.video3.pageNameFor
import videotrack.shareVideo
import app.video3.trackButtonClick
import app.player.VideoPlayerManager
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoErrorType
import app.shortvideo.mvi.VideoViewState
import app.shortvideo.mvi.VideoViewState.ErrorState
import app.shortvideo.mvi.VideoViewState.IdleState
import app.shortvideo.mvi.VideoViewState.ItemState
import org.json.JSONObject
import app.util4.NetworkUtils
import java.util.ArrayList

abstract class BaseVideoFragment<V : BaseVideoFragmentLayout> : SimpleFragment<V>() {
    abstract fun getViewModel(): BaseVideoViewModel

    abstract fun getViewPager(): ViewPager2

    abstract fun getVideoListModel(): VideoAdapterUtil

    abstract fun getShareChannels(): ArrayList<ShareChannelItem>

    open fun isPortraitEnabled(): Boolean = true

    protected val playerController by lazy { VideoPlayerManager.getOrCreate(requireContext()) }

    private val lifecycleObserver by lazy { ShortVideoLifecycleImpl(playerController) }

    private val tracker by lazy { ShortVideoPresenter(javaClass.simpleName, playerController) }

    //主动刷新
    protected fun onRefresh(state: ErrorState, callback: () -> Unit) {
        tracker.onRefresh()
        updateButtonVisibility()
        if (state.data == VideoErrorType.MOBILE_NETWORK) {
            setScrollable(canAutoPlay())
            return
        }
        callback()
    }

    // Network type 2 is the mobile network; there scrolling needs the auto-play setting
    private fun canAutoPlay(): Boolean {
        if (networkType == 2 && SharePreferencesManager.getAutoSetting() == 1) {
            return true
        }
        return networkType != 2
    }

    protected fun notifyItemChange(pos: Int, data: VideoViewState = IdleState) {
        // Posting defers the update past the current layout pass; by then the fragment may be
        // detached, so it checks isAdded and attachment before passing data as the item's change
        // payload.
        getViewPager().post {
            if (isAdded && contentView.isAttachedToWindow) {
                getViewPager().adapter?.notifyItemChanged(pos, data)
            }
        }
    }

    private fun updateButtonVisibility() {
        // Anything other than a landscape request counts as portrait, so an unspecified
        // orientation still shows the buttons.
        val isPortrait = requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        contentView.apply {
            backButton.isVisible = isPortrait
            moreButton.isVisible = isPortrait
            // Search needs both portrait and the layout's showSearchButton flag.
            searchButton.isVisible = isPortrait && showSearchButton
        }
    }

    /**
     * The default compares requestedOrientation, an ActivityInfo.SCREEN_ORIENTATION_* value, with
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; callers that know the configuration orientation
     * pass isPortrait explicitly, as onConfigurationChanged does.
     */
    protected fun setScrollable(canScroll: Boolean, isPortrait: Boolean = requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        // Swiping is enabled only when both hold, so landscape always locks the pager whatever the
        // network allows.
        getViewPager().isUserInputEnabled = canScroll && isPortrait
    }

    /**
     * 更新播放状态
     */
    protected fun onPlayStateChanged(state: VideoErrorType) {
        // MOBILE_NETWORK and NULL restore the buttons for the current orientation; any other error
        // hides more and search but keeps back.
        when (state) {
            VideoErrorType.MOBILE_NETWORK, VideoErrorType.NULL -> updateButtonVisibility()
            else -> hideTopButton()
        }
    }

    protected fun showVideo(videoBean: VideoBean?) {
        tracker.setVideo(videoBean)
    }

    /**
     * The default true keeps the back button visible; only the landscape path passes false to hide
     * it as well.
     */
    private fun hideTopButton(isException: Boolean = true) {
        contentView.apply {
            if (!isException) {
                backButton.isVisible = false
            }
            moreButton.isVisible = false
            searchButton.isVisible = false
        }

    }

    private fun releaseSource() {
        // Hands the VidSts captured in onViewCreated to the player manager when the view is
        // destroyed.
        playerController.acquirePlayer(vidSts)
    }

    /**
     * Builds the payload from the current video's id and title, both possibly null, and falls back
     * to a fixed module name when moduleName is null.
     */
    private fun reportEvent00079(buttonName: String, moduleName: String? = null, trackSign: String) {
        val bean = getVideoListModel().getCurrentVideo()
        val jsonObject = JSONObject()
        jsonObject.put("message_id", bean?.id)
        jsonObject.put("message_name", bean?.title)
        trackButtonClick(
            buttonName,
            moduleName ?: "视频点击",
            trackSign,
            requireActivity().javaClass.name,
            pageNameFor(bean),
            jsonObject.toString()
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Uses the new configuration rather than requestedOrientation, because the activity's
        // request may not yet reflect the rotation being applied.
        val isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        setScrollable(canAutoPlay(), !isLand)
        if (isLand) {
            hideTopButton(false)
        } else {
            updateButtonVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            @SuppressLint("SourceLockedOrientationActivity")
            override fun handleOnBackPressed() {
                // In landscape, back only returns to portrait and pauses playback, leaving the
                // callback enabled for the next press.
                activity?.takeIf { it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }?.apply {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    playerController.pauseCurPlayer()
                } ?: run {
                    // Disabling first is required: otherwise re-dispatching would call this same
                    // callback again instead of reaching the next handler.
                    isEnabled = false
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    tracker.onPageShow()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the addObserver in onViewCreated, so each new view gets exactly one observer.
        viewLifecycleOwner.apply {
            lifecycle.removeObserver(lifecycleObserver)
        }
        releaseSource()
        tracker.releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        updateButtonVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Captured here so releaseSource can pass the same VidSts back when the view is destroyed.
        vidSts = playerController.getCurPlayerVidSts()

        viewLifecycleOwner.apply {
            lifecycle.addObserver(lifecycleObserver)
        }
        tracker.bindPlayer()
    }

    override fun initListeners() {
        // networkType starts at 0, so it is read here before the first canAutoPlay check; on type
        // 2 with auto setting 0, canAutoPlay is false and swiping stays off.
        networkType = NetworkUtils.getNetworkType(requireContext())
        setScrollable(canAutoPlay())

        getViewPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Both start at -1 until the first selection; currentPosition is the list model's
            // position read when the new page is selected.
            private var selectedPosition = -1
            private var currentPosition = -1

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        when {
                            // Once the pager settles, the sign of the difference picks the tracker
                            // call; for example model position 5 and selected page 4 give 1 and
                            // onSwipeDown, while 3 and 4 give onSwipeUp; equal values report
                            // nothing.
                            currentPosition - selectedPosition > 0 -> tracker.onSwipeDown()
                            currentPosition - selectedPosition < 0 -> tracker.onSwipeUp()
                        }
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                if (position == -1) {
                    return
                }
                selectedPosition = position
                currentPosition = getVideoListModel().currentPosition
            }

        })

        registerBroadcastReceiver(object : NetWorkStateReceiver.NetWorkStateListener {
            override fun onNetStateChanged(isConnected: Boolean) {
                val nType = NetworkUtils.getNetworkType(requireContext())
                // Broadcasts that leave the type unchanged are ignored, so the first page is not
                // re-rendered for a repeated state.
                if (networkType == nType) return
                networkType = nType
                // Type 1, or type 2 with auto-play allowed, clears the error on the first page;
                // for example switching to type 2 with auto setting 1 enables swiping and sends
                // ErrorState(NULL).
                if (nType == 1 || (nType == 2 && canAutoPlay())) {
                    setScrollable(true)
                    notifyItemChange(getVideoListModel().firstPosition, ErrorState(VideoErrorType.NULL))
                } else {
                    // Type 2 without auto-play locks swiping and shows the mobile-network prompt;
                    // any other type leaves swiping on and shows a network error.
                    if (nType == 2) {
                        setScrollable(false)
                        notifyItemChange(getVideoListModel().firstPosition, ErrorState(VideoErrorType.MOBILE_NETWORK))
                    } else {
                        setScrollable(true)
                        notifyItemChange(getVideoListModel().firstPosition, ErrorState(VideoErrorType.NETWORK_ERROR))
                    }
                }
                networkType = nType
            }
        })

        contentView.backButton.setOnClickListener {
            // Goes through the dispatcher so the landscape-to-portrait handling in onCreate still
            // applies.
            activity?.onBackPressedDispatcher?.onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        contentView.searchButton.setOnClickListener {
            reportEvent00079(
                "搜索",
                trackSign = "ageneral.b1716.c1717.click.SC_EVENT_00079"
            )
            contentView.context.openGlobalSearch()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        contentView.moreButton.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                // A fast repeat click skips the share flow, but the click is still reported to the
                // auto-tracker.
                if (ClickGuard.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (activity?.supportFragmentManager != null) {
                    reportEvent00079("分享按钮", "内容视频分享", "ageneral.b1716.c1718.click.SC_EVENT_00079")
                    // Nothing is shared when there is no current video; otherwise the listener and
                    // data callback are built for this video.
                    getVideoListModel().getCurrentVideo()?.apply {
                        val shareListener = ShareChannelListener(this@BaseVideoFragment)
                        shareVideo(requireContext(), this, isPortraitEnabled(), ShareDataCallback(contentView, this@BaseVideoFragment, shareListener, this))
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    private class ShareChannelListener(private val fragment: BaseVideoFragment<*>) : ShareCallback {
        override fun onShareClicked(item: ShareChannelItem) {
            fragment.reportEvent00079(
                (item.localTitle ?: "").let {
                    if (item.item == ShareChannel.SHARE_COLLECTION.key)
                        if (item.localTitle == ShareChannel.SHARE_COLLECTED.title) "取消收藏" else "收藏"
                    else it
                },
                "内容视频分享",
                "ageneral.b1716.c1718.d1719.click.SC_EVENT_00079"
            )

            // Collecting re-reads the current video and position at click time and sends a COLLECT
            // ItemState through the view model.
            if (item.item == ShareChannel.SHARE_COLLECTION.key) {
                fragment.getVideoListModel().getCurrentVideo()?.apply {
                    fragment.sendRequestData(ItemState(fragment.getVideoListModel().currentPosition, VideoAction.COLLECT, this))
                }
            }
        }

        override fun onShareFinished(item: ShareChannelItem, isSuccess: Boolean) {}
    }

    private class ShareDataCallback(private val view: BaseVideoFragmentLayout, private val fragment: BaseVideoFragment<*>, private val callback: ShareCallback, private val bean: VideoBean) : (LocalShareData) -> Unit {
        /**
         * Called with the share data for the video; the dialog is built from a fresh
         * LocalShareData rather than the one passed in.
         */
        override fun invoke(p1: LocalShareData) {
            shareWithParam(p1)
        }

        private fun shareWithParam(shareData: LocalShareData) {
            view.context.showShareDialog(LocalShareData().apply {
                title = shareData.title
                url = shareData.url
                text = shareData.text
                imageUrl = shareData.imageUrl
                imagePath = shareData.imagePath
                // The card share type is fixed here, and the collect flag and resource id come
                // from the video bean, so the dialog shows collect as active only when collect
                // equals 1.
                shareType = "CARD_TYPE"
                isCollect = bean.collect == 1
                resourceId = bean.id
            }, fragment.getShareChannels(), callback)
        }
    }

    /**
     * Post请求数据
     */
    private fun sendRequestData(data: ItemState) {
        // Every item action from this class goes through the view model's handleMviBean.
        getViewModel().handleMviBean(data)
    }

    /**
     * Null until onViewCreated reads the current player's VidSts.
     */
    private var vidSts: VidSts? = null
    /**
     * Last seen network type, compared by the network listener to skip unchanged broadcasts.
     */
    private var networkType = 0
}
