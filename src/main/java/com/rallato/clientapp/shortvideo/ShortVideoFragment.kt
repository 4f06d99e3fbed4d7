/*
 * Hosts a vertical short-video feed in a ViewPager2, building its view model from a video bean or
 * resource id passed in the fragment arguments. The view model's LiveData streams feed the
 * adapter: a single opening bean, appended pages of videos, refresh and load-more results, and
 * per-item MVI states. The adapter reports playback errors, item states and releases back through
 * a renderer callback. The page-change callback records scroll direction in `forward`, which
 * `scrollToNeighbor` later reads to pick the previous or next item to start.
 */
package com.rallato.clientapp.shortvideo

import android.content.res.Configuration
import android.os.Build
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.rallato.clientapp.shortvideo.adapter.ShortVideoAdapter
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.ui.ShortVideoFragmentLayout
import com.rallato.clientapp.shortvideo.viewmodel.BaseVideoViewModel
import com.rallato.clientapp.shortvideo.viewmodel.VideoModelFactory
import com.rallato.clientapp.shortvideo.viewmodel.VideoViewModel
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.tencent.mars.xlog.Log
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoErrorType
import app.shortvideo.mvi.VideoViewState
import app.refresh.RefreshIntent
import share.createShareItems
import app.video.VideoAdapterUtil
import app.video.VideoStateRenderer

class ShortVideoFragment : BaseVideoFragment<ShortVideoFragmentLayout>() {
    /**
     * On API 33 and above the typed `getParcelable` overload is used; older versions fall back to
     * the untyped call plus a cast, giving null when the argument is absent.
     */
    private val videoBean: VideoBean? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                "SHORT_PARAM_VIDEO_BEAN",
                VideoBean::class.java
            )
        } else {
            arguments?.getParcelable("SHORT_PARAM_VIDEO_BEAN") as VideoBean?
        }
    }
    private var forward = false
    /**
     * The factory lambda runs on first access to `viewModel`, so the fragment arguments must
     * already be set. The id comes from the bean, then the resource-id argument, and is an empty
     * string when both are missing.
     */
    private val viewModel: VideoViewModel by viewModels<VideoViewModel> {
        val videoBean = videoBean
        val id: String = videoBean?.id ?: arguments?.getString("SHORT_PARAM_RESOURCE_ID")
        ?: ""
        VideoModelFactory(id, videoBean)
    }

    private val adapter = ShortVideoAdapter(object : VideoStateRenderer {
        override fun renderState(state: VideoErrorType) {
            onPlayStateChanged(state)
        }

        override fun renderData(data: VideoViewState) {
            if (data is VideoViewState.ItemState) {
                viewModel.handleMviBean(data)
            } else if (data is VideoViewState.ErrorState) {
                // Only the no-video and load-error types are acted on inside the refresh callback;
                // every other error type is ignored.
                onRefresh(data) {
                    when (data.data) {
                        VideoErrorType.NO_VIDEO_FOUND, VideoErrorType.VIDEO_LOAD_ERROR -> {
                            handleErrorState(data.data)
                        }
                        else -> {}
                    }
                }
            }
        }

        override fun release() {
            scrollToNeighbor()
        }

    })

    /**
     * With more than one item, the pager jumps without animation to the adapter's adjacent
     * position, rebinds it and shows it. With a single item or none, the first position is rebound
     * with an error state instead.
     */
    private fun handleErrorState(state: VideoErrorType) {
        val count = getViewPager().adapter?.itemCount ?: 0
        if (count > 1) {
            adapter.getAdjacentPosition().let { p ->
                getViewPager().setCurrentItem(p, false)
                adapter.selectedPosition = p
                notifyItemChange(p)
                showVideo(adapter.getCurrentVideo())
            }
        } else {
            notifyItemChange(adapter.firstPosition, VideoViewState.ErrorState(state))
        }
    }

    /**
     * 按滑动方向播放相邻位置的视频
     */
    private fun scrollToNeighbor() {
        // `forward` is true when the last settled page had a lower index than the previous current
        // position, so the item before is started; otherwise the item after. Both branches do
        // nothing at the ends of the list.
        if (forward) {
            adapter.currentPosition.minus(1).let {
                if (it >= 0) {
                    playerController.startPlayback(adapter.items[it].identify)
                }
            }
        } else {
            adapter.currentPosition.plus(1).let {
                if (it <= adapter.items.lastIndex) {
                    playerController.startPlayback(adapter.items[it].identify)
                }
            }
        }
    }

    override fun createFallbackView(): ShortVideoFragmentLayout {
        return ShortVideoFragmentLayout(requireContext()).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun getVideoListModel(): VideoAdapterUtil {
        return adapter
    }

    override fun getShareChannels(): ArrayList<ShareChannelItem> {
        return createShareItems()
    }

    override fun getViewModel(): BaseVideoViewModel {
        return viewModel
    }

    override fun getViewPager(): ViewPager2 {
        return contentView.videoPager
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pull-to-refresh is enabled only in portrait and turned off in landscape.
        contentView.refreshLayout.setEnableRefresh(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    override fun initData() {
        Log.d("ShortVideoFragment", "initData videoBean:${videoBean}")
    }


    override fun initListeners() {
        super.initListeners()
        contentView.refreshLayout.setOnRefreshListener {
            // Pull-down and load-more both call `loadVideoList` and differ only in the first
            // `RefreshIntent` argument.
            viewModel.loadVideoList(RefreshIntent(true, true))
        }

        contentView.refreshLayout.setOnLoadMoreListener {
            viewModel.loadVideoList(RefreshIntent(false, true))
        }

        viewModel.resultLiveData.observe(viewLifecycleOwner) { event ->
            if (event.refresh) {
                contentView.refreshLayout.finishRefresh(event.success)
                notifyItemChange(0)
                showVideo(adapter.getCurrentVideo())
            } else {
                contentView.refreshLayout.finishLoadMore(event.success)
                getViewPager().setCurrentItem(adapter.currentPosition, true)
            }
        }
        viewModel.videoBeanLiveData.observe(viewLifecycleOwner) { bean ->
            contentView.hideProgress()
            Log.d(
                "ShortVideoFragment",
                "videoAdapter.list size:${bean}"
            )

            // The bean is appended to the adapter's list and reported as inserted at position 0,
            // then an INIT state is sent with the bean's source, or an empty string if it has
            // none.
            val list = adapter.items
            list.add(bean)
            adapter.notifyItemInserted(0)
            notifyItemChange(0)
            showVideo(adapter.getCurrentVideo())
            viewModel.handleMviBean(
                VideoViewState.ItemState(
                    0, VideoAction.INIT, bean.source ?: ""
                )
            )

        }

        viewModel.videoListLiveData.observe(viewLifecycleOwner) { list ->
            if (list.isNotEmpty()) {
                val preSize = adapter.items.size
                Log.d("ShortVideoFragment", "initListener preSize:${preSize} newSize:${list.size}")
                adapter.items.addAll(list)
                adapter.notifyItemRangeInserted(preSize, list.size)
            }
        }
        viewModel.mviBeanLiveData.observe(viewLifecycleOwner) {
            adapter.dispatchMviBean(it)
        }
    }


    override fun initViews() {

        contentView.videoPager.apply {
            this.adapter = this@ShortVideoFragment.adapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // -1 means no page has been selected yet, so an idle event before the first
                // selection does nothing.
                private var selectedPosition = -1
                override fun onPageScrollStateChanged(state: Int) {
                    // Work happens only once scrolling has settled on a page that differs from the
                    // adapter's current position, so a drag that springs back to the same page
                    // triggers nothing.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        if (selectedPosition != this@ShortVideoFragment.adapter.currentPosition && selectedPosition != -1) {
                            Log.d(
                                "ShortVideoFragment",
                                "onPageScrollStateChanged idle pos:${this@ShortVideoFragment.adapter.currentPosition}"
                            )
                            forward =
                                this@ShortVideoFragment.adapter.currentPosition.minus(selectedPosition).let { offset ->
                                    offset > 0
                                }
                            this@ShortVideoFragment.adapter.selectedPosition = selectedPosition
                            notifyItemChange(this@ShortVideoFragment.adapter.currentPosition)
                            showVideo(this@ShortVideoFragment.adapter.getCurrentVideo())
                            // More videos are requested when the current position is fifth from
                            // last or last; for example, with 20 items that is position 15 or 19.
                            if (this@ShortVideoFragment.adapter.currentPosition == this@ShortVideoFragment.adapter.getItemCount() - 5 || this@ShortVideoFragment.adapter.currentPosition == this@ShortVideoFragment.adapter.getItemCount() - 1) {
                                viewModel.loadVideoList()
                            }
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    if (position != -1) {
                        selectedPosition = position
                    }
                }
            })


        }
        contentView.showProgress()

    }
}
