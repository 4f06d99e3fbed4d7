/*
 * Binds a ResourceManagerVO to a card showing a cover thumbnail, a title, an optional play icon, a
 * video duration and a colored label; the collect variant extends it. initView caches the views
 * that update later writes to. loadImage combines resolveImageUrl and getImageOptions, both of
 * which are open so a subclass can change the URL or the Glide options. A tap on the whole card
 * goes through the open openDetail, and the RequestOptions are built lazily once per holder and
 * reused on every bind.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resource.onResourceItemClick
import app.video4.formatDuration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.appendResizeWidth
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO

// 获取封面图或标题
open class ChannelTextImageViewHolder constructor(patent: ViewGroup, private val layoutId: Int) :
    BaseChannelViewHolder(patent, layoutId) {

    lateinit var tvChannelTitle: TextView

    lateinit var imChannel: ImageView

    /** 时长显示 */
    var durationView: TextView? = null
        /**
         * The setter is private, so outside code can read the duration view but only this class
         * assigns it, inside initView.
         */
        private set

    /**
     * This is lazy because createRequestOptions reads mContext resources. The first
     * getImageOptions call builds the instance, and every later bind reuses it.
     */
    private val requestOptions: RequestOptions by lazy { createRequestOptions() }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            openDetail()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        imChannel = rootView.findViewById(R.id.imChannel)
        imChannel.background = solidRoundRect(Color.parseColor("#EFF2F6"),
            mContext.resources.getDimenSize(R.dimen.common_6))
        tvChannelTitle = rootView.findViewById(R.id.tvChannelTitle)
        durationView = rootView.findViewById(R.id.tvVideoTime)
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // Only the top and bottom padding change, both to common_16, while the left and right
        // padding keep their current values.
        if (data.isSearchModel) {
            rootView().setPadding(rootView().paddingLeft, mContext.resources.getDimensionPixelSize(R.dimen.common_16), rootView().paddingRight, mContext.resources.getDimensionPixelSize(R.dimen.common_16))
        }

        // split always returns at least one element, so get(0) cannot fail; "a,b" loads "a". A
        // null coverImg reaches loadImage with a null URL instead.
        data.coverImg?.split(",")?.run {
            loadImage(imChannel, get(0))
        } ?: loadImage(imChannel, null)

        if (data.isSpecialLayoutStyle) {
            tvChannelTitle.text = data.heightLingthTitle ?: data.title
        } else {
            tvChannelTitle.text = data.title
        }



        // ivPlay and label_tv are looked up again on every bind. The ?. call simply skips them
        // when the layout has no such ids.
        rootView().findViewById<ImageView>(R.id.ivPlay)?.visibility = if (data.resourceType == 1) View.VISIBLE else View.GONE

        durationView?.run {
            // duration is multiplied by 1000 before formatDuration, so a duration of 90 is passed
            // as 90000. A zero or negative duration hides the view.
            if (data.resourceType == 1 && data.duration > 0) {
                visibility = View.VISIBLE
                text = data.duration.times(1000).formatDuration()
            } else {
                visibility = View.GONE
            }
        }


        rootView().findViewById<TextView>(R.id.label_tv)?.also {
            // coverImgLayout values 1 to 4 each pick an oval background. Any other value, or null,
            // hides the label, although for a non-null value coverImgName has already been set as
            // its text.
            if (data.coverImgLayout != null) {
                it.visibility = View.VISIBLE
                it.text = data.coverImgName
                when (data.coverImgLayout) {
                    1 -> {
                        it.setBackgroundResource(com.rallato.clientapp.home.R.drawable.common_oval_f9b516)
                    }

                    2 -> {
                        it.setBackgroundResource(com.rallato.clientapp.home.R.drawable.common_oval_e7626f)
                    }

                    3 -> {
                        it.setBackgroundResource(com.rallato.clientapp.home.R.drawable.common_oval_6ebc8d)
                    }

                    4 -> {
                        it.setBackgroundResource(com.rallato.clientapp.home.R.drawable.common_oval_688de1)
                    }

                    else -> {
                        it.visibility = View.GONE
                    }

                }
            } else {
                it.visibility = View.GONE
            }
        }
    }


    /** 打开详情 */
    open fun openDetail() {
        mData?.run {
            this.onResourceItemClick(mContext, mViewHolderHelper?.qzdContext)
        }
    }

    /** 加载图片 */
    private fun loadImage(iv: ImageView?, url: String?) {
        iv?.run {
            val finUrl = resolveImageUrl(url, context)
            Glide.with(this).load(finUrl).apply(getImageOptions()).into(this)
        }
    }

    /** 处理图片 url */
    protected open fun resolveImageUrl(url: String?, context: Context): String? {
        // A null URL becomes an empty string before the common_226 resize width is appended.
        return (url ?: "").appendResizeWidth(context.resources.getDimensionPixelOffset(R.dimen.common_226))
    }

    /** 获取图片加载配置，默认创建圆角 */
    protected open fun getImageOptions(): RequestOptions {
        return requestOptions
    }

    /** 创建请求配置 */
    private fun createRequestOptions(): RequestOptions {
        return RequestOptions()
            .placeholder(com.rallato.clientapp.home.R.drawable.image_home_placeholder)
            .error(com.rallato.clientapp.home.R.drawable.image_home_placeholder)
            .fallback(com.rallato.clientapp.home.R.drawable.image_home_placeholder)
            .transform(CenterCrop(), RoundedCorners(mContext.resources.getDimensionPixelSize(R.dimen.common_6)))
            .diskCacheStrategy(DiskCacheStrategy.ALL) as RequestOptions
    }

}
