/*
 * Binds a PolicyReport into a card with a badge background, a cover image loaded by Glide, the
 * marked title and the report type name. A click first goes through LoginProvider.checkLogin with
 * a businessSource parameter. The click report and the routing to jumpUrl run inside the callback
 * passed to checkLogin.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import app.config.LoginProvider

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.view.LabelTagDrawable
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 0)
class PolicyReportViewHolder(parent: ViewGroup, layoutId:Int): BaseViewHolder<PolicyReport>(parent,layoutId) {
    /**
     * One placeholder drawable is shown while loading, on failure and when frontCover is null.
     * CenterCrop runs before RoundedCorners, so the common_12 radius is cut on the cropped bitmap.
     */
    private val glideOptions: RequestOptions = RequestOptions().fallback(R.drawable.image_block_rectangle_placeholder)
        .error(R.drawable.image_block_rectangle_placeholder)
        .placeholder(R.drawable.image_block_rectangle_placeholder)
        .transform(CenterCrop(), RoundedCorners(parent.resources.getDimensionPixelSize(R.dimen.common_12)))

    private lateinit var img: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var typeText: TextView
    private val badge: LabelTagDrawable by lazy { createBadge() }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.apply {
                val params = ArrayMap<String, String>().apply {
                    // The source text joins a fixed prefix, the injected tab's actionText and a
                    // fixed suffix.
                    put("businessSource", "APP综合搜索-综合搜索结果页-" + getInjectUiData()?.actionText + "页签政策报告")
                }
                LoginProvider.checkLogin(mContext, params) {
                    exertReportSearchResultClickMsg()
                    QZDRouterSchemeParser.match(mContext, jumpUrl, null)
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        img = rootView.findViewById(R.id.img)
        tvTitle = rootView.findViewById(R.id.title)
        typeText = rootView.findViewById(R.id.type)
    }

    override fun update(data: PolicyReport, payloads: MutableList<Any>) {
        super.update(data, payloads)
        badge.run { setType(mData?.searchType ?: 0) }
        rootView().background = badge
        (img.layoutParams as ConstraintLayout.LayoutParams).run {
            // searchType 0 gives the image the common_20 top margin and any other type gives 0.
            // Here the margin sits on the image, not on the title.
            topMargin = if(data.searchType == 0 ) mContext.resources.getDimensionPixelOffset(R.dimen.common_20) else 0
            img.layoutParams = this
        }
        // Glide.with(img) ties the request to the view, and into(img) replaces any earlier request
        // still running on this recycled view.
        Glide.with(img)
            .load(data.frontCover)
            .apply(glideOptions)
            .into(img)

        tvTitle.text = data.titleDes
        // A null type name clears the text, so the previous item's value does not stay on screen.
        typeText.text = data.reportTypeName ?: ""
    }

    private fun createBadge() = LabelTagDrawable(mContext, mData?.searchType ?: 0, "政策报告")
}
