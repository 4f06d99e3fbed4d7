/*
 * Binds one ResourceManagerVO to a card with a rounded cover image and a title that starts with an
 * inline icon. Because update writes to lateinit view fields, initView must have looked those
 * views up before the first bind. On each bind, update loads the first comma-separated cover URL
 * and then builds the icon-prefixed title. A tap anywhere on the card passes the bound item to
 * onResourceItemClick, and does nothing while no item is bound.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resource.onResourceItemClick
import span.DrawableImageSpan
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.appendResizeWidth
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

// 获取封面图或标题
open class ChannelSpecialViewHolder constructor(patent: ViewGroup, private val layoutId: Int) :
    BaseViewHolder<ResourceManagerVO>(patent, layoutId) {

    lateinit var tvChannelTitle: TextView

    lateinit var imChannel: ImageView


    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.run {
                this.onResourceItemClick(mContext, mViewHolderHelper?.qzdContext)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        imChannel = rootView.findViewById(com.rallato.clientapp.home.R.id.imChannel)
        tvChannelTitle = rootView.findViewById(com.rallato.clientapp.home.R.id.tvChannelTitle)
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Only index 0 of the split list is used, so a coverImg of "a.jpg,b.jpg" loads a.jpg
        // alone.
        loadCoverImage(data.coverImg?.split(","), imChannel, 0)
        bindTitle(mContext, tvChannelTitle, data.title)

    }

    /**
     * 加载封面图
     */
    private fun loadCoverImage(imageArray: List<String>?, ivChannel: ImageView?, index: Int) {
        ivChannel?.run {
            // getOrNull keeps a null list or a too-short list from throwing, and both cases fall
            // back to an empty URL that still goes through the same request options.
            val url = imageArray?.getOrNull(index) ?: ""
            val imageUrl = url.appendResizeWidth(context.resources.getDimensionPixelOffset(R.dimen.common_686))

            // These options are rebuilt on every bind. CenterCrop runs before RoundedCorners, so
            // the corners are rounded on the already-cropped image.
            val requestOptions = RequestOptions()
                .placeholder(com.rallato.clientapp.home.R.drawable.image_home_big_placeholder)
                .error(com.rallato.clientapp.home.R.drawable.image_home_big_placeholder)
                .fallback(com.rallato.clientapp.home.R.drawable.image_home_big_placeholder)
                .transform(CenterCrop(), RoundedCorners(mContext.resources.getDimensionPixelSize(R.dimen.common_16)))
                .diskCacheStrategy(DiskCacheStrategy.ALL) as RequestOptions

            Glide.with(ivChannel).load(imageUrl).apply(requestOptions).into(ivChannel)

        }

    }


    /**
     * 绑定标题
     */
    private fun bindTitle(context: Context?, tv: TextView?, str: String?) {
        // The leading "*" is only a slot for the image span set below; with a null title the text
        // becomes "* " alone.
        val spannableString = SpannableString("* ${str.orEmpty()}")
        val drawable = context?.resources?.getDrawable(com.rallato.clientapp.home.R.mipmap.channel_special)
        // setBounds runs only when a drawable was loaded, and loading one needs a non-null
        // context, so the context!! below is never reached with a null context.
        drawable?.setBounds(
            0, 0,
            context!!.resources.getDimensionPixelOffset(R.dimen.common_72),
            context.resources.getDimensionPixelOffset(R.dimen.common_36)
        )
        val imageSpan = DrawableImageSpan(drawable)
        // The span covers the range [0, 1), which is exactly the leading "*". The icon is
        // therefore attached to that one character, sized common_72 wide by common_36 high.
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv?.text = spannableString
    }


}
