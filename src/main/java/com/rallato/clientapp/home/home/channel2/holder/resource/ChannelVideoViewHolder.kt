/*
 * Binds a video resource cell: it reuses the text-and-image holder's image loading and adds a
 * duration label and a container that hosts a ChannelVideoPlayer. On each bind, update shows or
 * hides the duration and tags the container with the item's video id. A tap goes through
 * openDetail, which opens the item with a shared-element transition from the video surface when an
 * activity is available. When the cell leaves the window, the attached player is removed from the
 * container.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.app.ActivityOptions
import android.content.Context
import android.graphics.Typeface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.resource.onResourceItemClick
import app.util4.StringHelper
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.imageResize as appendResizeWidth
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.home.home.channel2.video.VideoPlayerAttchFrameLayout

class ChannelVideoViewHolder(
    patent: ViewGroup
) : ChannelTextImageViewHolder(patent, R.layout.holder_channel_video) {

    /**
     * Assigned in initView, so update, openDetail and onViewDetachedFromWindow depend on initView
     * having run first.
     */
    lateinit var flVideoContent: VideoPlayerAttchFrameLayout

    override fun openDetail() {
        var transName: String? = null
        // The scene transition needs an activity, so any other context opens the item with a null
        // transition name and no options bundle.
        val fragmentActivity = mContext as? FragmentActivity
        val opts = if (fragmentActivity != null) {
            transName = "playingVideoView"
            // Prefers the player's TextureView as the shared element and falls back to the whole
            // container when no player surface is attached; the name is set on the surface so the
            // transition can match it.
            val videoSurface = flVideoContent.findViewById<TextureView>(R.id.video_surface)
            videoSurface?.transitionName = transName
            ActivityOptions.makeSceneTransitionAnimation(
                fragmentActivity,
                videoSurface ?: flVideoContent,
                transName
            ).toBundle()
        } else {
            null
        }
        // With no bound data the tap does nothing, although the transition name may already have
        // been set on the surface.
        mData?.let { data ->
            data.onResourceItemClick(
                mContext,
                mViewHolderHelper?.qzdContext,
                transitionName = transName,
                transition = opts
            )
        }
    }

    override fun getImageOptions(): RequestOptions {
        // The same placeholder covers loading, error and null-url states. CenterCrop runs before
        // RoundedCorners, so the corners are rounded on the cropped image. DiskCacheStrategy.ALL
        // keeps both the source and the transformed result on disk.
        return RequestOptions().
        placeholder(R.drawable.image_home_big_placeholder).
        error(R.drawable.image_home_big_placeholder).
        fallback(R.drawable.image_home_big_placeholder).
        transform(
            CenterCrop(),
            RoundedCorners(
                mContext.resources.getDimensionPixelSize(R.dimen.common_16)
            )
        ).diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    override fun resolveImageUrl(url: String?, context: Context): String {
        // A null url becomes an empty string; the width passed along is the R.dimen.common_686
        // size in pixels.
        return appendResizeWidth(
            url ?: "", context.resources.getDimensionPixelOffset(R.dimen.common_686)
        )
    }

    override fun initView(rootView: View) {
        // Runs first so the parent can set up durationView before its typeface is replaced here.
        super.initView(rootView)
        flVideoContent = rootView.findViewById(R.id.flVideoContent)
        durationView?.typeface = Typeface.createFromAsset(mContext.assets, "BebasNeue-Regular.ttf")
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        // Does nothing when no ChannelVideoPlayer was added to the container.
        flVideoContent.removePlayer()
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // A zero duration hides the label. Otherwise the value is multiplied by 1000 before
        // formatting, so 95 is passed as 95000.
        if (data.duration == 0L) {
            durationView?.visibility = View.GONE
        } else {
            durationView?.visibility = View.VISIBLE
            durationView?.text = StringHelper.formatDuration(data.duration * 1000)
        }

        // Set on every bind so a recycled holder never keeps the previous item's id.
        flVideoContent.tag = data.videoId
    }
}
