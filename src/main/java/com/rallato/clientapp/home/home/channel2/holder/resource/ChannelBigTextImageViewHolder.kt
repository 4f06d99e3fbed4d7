/*
 * Shows a resource card with one large cover image and a title, on top of the shared
 * BaseChannelViewHolder binding. initView finds the image and title views after the base ones.
 * update lets the base bind first, then loads the first comma-separated cover URL and picks the
 * title text. A click anywhere on the root passes the bound item to onResourceItemClick, along
 * with the context and the helper's qzdContext.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.appendResizeWidth
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import app.resource.onResourceItemClick

/**
 * 文章资源(大图)Holder
 */
open class ChannelBigTextImageViewHolder : BaseChannelViewHolder {
    private var layoutId: Int = 0
    private lateinit var imChannel: ImageView
    private lateinit var tvChannelTitle: TextView

    constructor(patent: ViewGroup, layoutId: Int) : super(patent, layoutId) {
        this.layoutId = layoutId
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        rootView.setOnClickListener {
            // mData is read at click time, and nothing happens if no item is bound.
            mData?.let {
                it.onResourceItemClick(
                    mContext,
                    mViewHolderHelper?.qzdContext
                )
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        imChannel = rootView.findViewById(R.id.imChannel)
        tvChannelTitle = rootView.findViewById(R.id.tvChannelTitle)
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // Only index 0 is loaded; a null coverImg or a missing entry becomes an empty string
        // before the resize width is appended.
        val coverImgList = data.coverImg?.split(",")
        loadImage(coverImgList, imChannel, 0)

        // The special layout shows heightLingthTitle, falling back to title, and leaves visibility
        // unchanged; otherwise the title is hidden when empty.
        if (data.isSpecialLayoutStyle) {
            tvChannelTitle.text = data.heightLingthTitle ?: data.title
        } else {
            tvChannelTitle.run {
                if (!data.title.isNullOrEmpty()) {
                    text = data.title
                    visibility = VISIBLE
                } else {
                    visibility = GONE
                }
            }
        }
    }


    private fun loadImage(imageArray: List<String>?, imageView: ImageView?, index: Int) {
        imageView?.run {
            var imgUrl = imageArray?.getOrNull(index) ?: ""
            // The common_686 dimension in pixels is appended to the URL as the resize width.
            val width = context.resources.getDimensionPixelOffset(R.dimen.common_686)
            imgUrl = imgUrl.appendResizeWidth(width)
            val options = RequestOptions()
                .placeholder(R.drawable.image_home_big_placeholder)
                .error(R.drawable.image_home_big_placeholder)
                .fallback(R.drawable.image_home_big_placeholder)
            options.apply {
                // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped
                // bitmap; DiskCacheStrategy.ALL caches both the source and the transformed result
                // on disk.
                transform(
                    com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    com.bumptech.glide.load.resource.bitmap.RoundedCorners(
                        mContext.resources.getDimensionPixelSize(R.dimen.common_16)
                    )
                ).diskCacheStrategy(DiskCacheStrategy.ALL)
            }
            Glide.with(this).load(imgUrl).apply(options).into(this)
        }
    }
}
