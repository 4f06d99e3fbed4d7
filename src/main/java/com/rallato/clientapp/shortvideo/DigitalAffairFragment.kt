/*
 * Pages through a list of videos in a banner with a text preview strip, keeping the selected page,
 * the preview and the player in step. The view model's list fills the adapter and picks the
 * starting page by resourceId. Page-settle events then update the selection, record the scroll
 * direction and show the current video. Item states from the adapter's render callbacks go to the
 * view model, whose MVI beans come back to the adapter through a second observer. When the adapter
 * calls release, the neighbouring item in the last scroll direction starts playing.
 */
package com.rallato.clientapp.shortvideo

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.rallato.clientapp.shortvideo.adapter.DigitalAffairAdapter
import com.rallato.clientapp.shortvideo.ui.DigitalAffairFragmentLayout
import com.rallato.clientapp.shortvideo.viewmodel.BaseVideoViewModel
import com.rallato.clientapp.shortvideo.viewmodel.DigitalAffairViewModel
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.tencent.mars.xlog.Log
import com.youth.banner.listener.OnPageChangeListener
import app.shortvideo.mvi.VideoErrorType
import app.shortvideo.mvi.VideoViewState
import share.createCollectionShareItems
import app.video.VideoAdapterUtil
import app.video.VideoStateRenderer

/**
 * 数娱快报
 */
class DigitalAffairFragment : BaseVideoFragment<DigitalAffairFragmentLayout>() {
  private val resourceId by lazy { arguments?.getString("SHORT_PARAM_RESOURCE_ID") ?: "" }
  /**
   * Set only when a page change settles, and read by triggerAdjacentPlay to pick the neighbour to
   * play.
   */
  private var scrollBackward = false

  override fun isPortraitEnabled(): Boolean = false

  private val viewModel by viewModels<DigitalAffairViewModel>()
  private val adapter = DigitalAffairAdapter(object : VideoStateRenderer {
    /**播放状态渲染*/
    override fun renderState(state: VideoErrorType) {
      onPlayStateChanged(state)
    }

    /**视频数据类目渲染*/
    override fun renderData(data: VideoViewState) {
      // Item states loop through the view model back into the adapter via mviBeanLiveData. Only
      // the two listed error types put an error cell at the first position.
      when (data) {
        is VideoViewState.ItemState -> viewModel.handleMviBean(data)
        is VideoViewState.ErrorState -> onRefresh(data) {
          when (data.data) {
            VideoErrorType.NO_VIDEO_FOUND, VideoErrorType.VIDEO_LOAD_ERROR ->
              notifyItemChange(getVideoListModel().firstPosition, VideoViewState.ErrorState(data.data))
            else -> {}
          }
        }
        else -> {}
      }
    }

    override fun release() {
      // Playback moves on automatically to the next or previous item, depending on the last
      // recorded scroll direction.
      triggerAdjacentPlay()
    }
  })

  /**
   * Wraps around both ends of the list. With size 5, currentPosition 0 and scrollBackward true,
   * the index is (0 - 1 + 5) % 5 = 4. An empty list makes the modulo divide by zero.
   */
  private fun triggerAdjacentPlay() {
    val size = adapter.videoList.size
    val selectIndex = if (scrollBackward) {
      (adapter.currentPosition - 1 + size) % size
    } else {
      (adapter.currentPosition + 1) % size
    }
    playerController.startPlayback(adapter.videoList[selectIndex].identify)
  }

  @SuppressLint("NotifyDataSetChanged")
  override fun initListeners() {
    super.initListeners()
    viewModel.videoListLiveData.observe(viewLifecycleOwner) { list ->
      contentView.hideProgress()

      val textList = list.map { it.digitalVideoSummary ?: "" }
      // Falls back to page 0 when no item has a matching id, and also when the list is empty.
      var selectIndex = list.indexOfFirst { it.id == resourceId }
      if (selectIndex < 0) {
        selectIndex = 0
      }
      contentView.preview.apply {
        this.textList = textList.toMutableList()
        selectPos = selectIndex
        // The preview strip is hidden when the list is empty.
        isVisible = textList.isNotEmpty()
      }
      adapter.selectedPosition = selectIndex
      adapter.videoList.clear()
      adapter.videoList.addAll(list)
      adapter.notifyDataSetChanged()

      // Banner positions are one more than list indices here, so list index 0 is banner item 1.
      // Passing false moves to the page without animation.
      contentView.banner.setCurrentItem(selectIndex + 1, false)
      notifyItemChange(selectIndex + 1)

      showVideo(adapter.getCurrentVideo())
    }
    viewModel.mviBeanLiveData.observe(viewLifecycleOwner) {
      adapter.dispatchMviBean(it)
    }
  }

  override fun getVideoListModel(): VideoAdapterUtil = adapter

  override fun getShareChannels(): ArrayList<ShareChannelItem> = createCollectionShareItems()

  override fun getViewModel(): BaseVideoViewModel = viewModel

  override fun createFallbackView(): DigitalAffairFragmentLayout {
    return DigitalAffairFragmentLayout(requireContext()).apply {
      showSearchButton = false
      layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    }
  }

  override fun initViews() {
    val banner = contentView.banner
    banner.setAdapter(adapter)
    banner.addOnPageChangeListener(object : OnPageChangeListener {
      // Stays -1 until the first page selection, so a settle event that comes before any selection
      // is ignored.
      private var lastPosition = -1

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {
        if (lastPosition != position) {
          lastPosition = position
        }
      }

      override fun onPageScrollStateChanged(state: Int) {
        // Acts only when the scroll has settled on a page other than the adapter's current one.
        if (state == ViewPager2.SCROLL_STATE_IDLE && lastPosition != adapter.currentPosition) {
          if (lastPosition != -1) {
            Log.d(
              "DigitalAffairFragment",
              "onPageScrollStateChanged pos:$lastPosition adapter.pos:${adapter.currentPosition}"
            )

            /**记录滑动方向，方便切换视频判断播放索引*/
            scrollBackward = (adapter.currentPosition - lastPosition > 0 &&
                !(adapter.currentPosition == adapter.videoList.lastIndex && lastPosition == 0)) ||
                adapter.currentPosition == 0 && lastPosition == adapter.videoList.lastIndex

            // The selection and the preview follow the settled page before the current video is
            // fetched and shown.
            adapter.selectedPosition = lastPosition
            contentView.preview.selectPos = lastPosition

            notifyItemChange(lastPosition + 1)
            showVideo(adapter.getCurrentVideo())
          }
        }
      }
    })

    // The spinner stays until the first list arrives in the videoListLiveData observer.
    contentView.showProgress()
  }

  override fun getViewPager(): ViewPager2 {
    return contentView.banner.viewPager2
  }

  override fun initData() {
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Any orientation other than portrait hides the preview strip.
    contentView.preview.isGone = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
  }
}
