/*
 * Binds a Capital into a card. initView caches the cover, close and title views, and initListener
 * wires them, so views must be found before listeners are set. update loads the cover through
 * Glide and sets the title. Both the close button and the navigation callback remove the adapter's
 * first row.
 */
package com.rallato.clientapp.rallato

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.createGradientDrawable
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter

class CapitalHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<Capital>(
    parent,
    layoutId
) {
    /**
     * One grey drawable is created lazily per holder. It is reused as the placeholder, error and
     * fallback image.
     */
    private val backgroundDrawable : GradientDrawable by lazy {
        createGradientDrawable(parent.resources.getColor(R.color.rallato_color_bg_grey))
    }

    private lateinit var ivCover: ImageView
    private lateinit var ivClosed: ImageView
    private lateinit var tvTitle: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivCover = rootView.findViewById(R.id.iv_cover)
        ivClosed = rootView.findViewById(R.id.iv_closed)

        tvTitle = rootView.findViewById(R.id.tv_title)
        tvTitle.paint.isFakeBoldText = true
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // removeItem always drops position 0, not this holder's own position, so this card is
        // expected to be the list's first row.
        ivClosed.setOnClickListener { removeItem() }
        ivCover.setOnClickListener {
            // The lambda goes to the routed screen, which decides when to invoke it and remove the
            // card. Nothing happens while mData is null.
            mData?.navigationToService(mContext) { removeItem() }
        }
    }

    override fun update(data: Capital, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // The common_120 dimension in pixels becomes the h_ value in the resize query.
        val imageUrl = data.getOptimizeImageUrl(ivClosed.context.resources.getDimensionPixelOffset(R.dimen.common_120))
        Glide.with(ivCover)
            .load(imageUrl)
            .apply(createRequestOptions(data.code ?: ""))
            .into(ivCover)

        tvTitle.text = data.title
    }

    private fun removeItem() {
        // Does nothing unless the binding adapter is a BaseAdapter.
        val adapter = recyclerViewHolder.bindingAdapter as? BaseAdapter<*>
        adapter?.run {
            datas.removeAt(0)
            notifyItemRemoved(0)
        }
    }

    private fun createRequestOptions(code: String): RequestOptions {
        return RequestOptions()
            .placeholder(backgroundDrawable)
            .error(backgroundDrawable)
            .fallback(backgroundDrawable)
            .run {
                // Matches Capital's holder choice. app_1009 is center-cropped with common_20
                // rounded corners, and every other code is fit-centered.
                if (code == "app_1009") {
                    transform(CenterCrop(), RoundedCorners(mContext.resources.getDimensionPixelSize(R.dimen.common_20)))
                } else {
                    transform(FitCenter())
                }
            }.diskCacheStrategy(DiskCacheStrategy.ALL)
    }
}
