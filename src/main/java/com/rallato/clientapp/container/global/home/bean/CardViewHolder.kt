/*
 * Binds an Associative2Card to a CardLayout row. initView takes the icon and text views from the
 * layout, and update fills them from the data. A click on the row records an analytics event and
 * then routes to the card's appDetailUrl. Images load through Glide with one RequestOptions per
 * holder, built lazily on first use from a rounded placeholder and the holder's corner radius.
 */
package com.rallato.clientapp.container.global.home.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import associative.RegionQualifier
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.GlobalSearchAssociativetFragment
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class CardViewHolder(parent: ViewGroup, private val layout: CardLayout) : BaseViewHolder<Associative2Card>(parent, layout) {
    private lateinit var icon: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvLabelName: TextView
    private val cornerRadius = mContext.resources.getDimenPixelOffset(R.dimen.common_12)
    private val lazyRequestOptions = lazy { buildRequestOptions(this) }

    private val requestOptions
        get() = lazyRequestOptions.value

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            trackClick()
            QZDRouterSchemeParser.match2(it.context, mData?.appDetailUrl, null)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        icon = layout.icon
        tvName = layout.tvName
        tvLabelName = layout.tvLabelName
    }

    override fun update(data: Associative2Card, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvLabelName.text = data.matchLabel
        tvLabelName.visibility = if (data.matchLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Type 0 with no logoUrl draws a text avatar from nameShort. It falls back to name when
        // nameShort is blank, and to an empty string when both are null. Every other case loads
        // logoUrl through Glide.
        if (data.type == 0) {
            if (data.logoUrl.isNullOrEmpty()) {
                // Clears any Glide request left from the holder's previous item, so that request
                // cannot later replace the avatar bitmap.
                Glide.with(icon).clear(icon)
                val render = TextAvatarRenderer(mContext, mContext.resources.getDimension(R.dimen.common_12))
                val logoName = if (data.nameShort.isNullOrBlank()) data.name else data.nameShort
                icon.setImageBitmap(render.createAvatarBitmap(logoName ?: ""))
            } else {
                Glide.with(icon).load(data.logoUrl).apply(requestOptions).into(icon)
            }
        } else {
            Glide.with(icon).load(data.logoUrl).apply(requestOptions).into(icon)
        }
        tvName.text = if (TextUtils.isEmpty(data.areaLabel)) {
            data.showText
        } else {
            // With an area label, the name gets a trailing space and an asterisk, and the
            // RegionQualifier span covers only the asterisk. For showText "abc", the text becomes
            // "abc *" and the span runs from 4 to 5.
            SpannableStringBuilder(data.showText).append(" ").append("*").apply {
                setSpan(RegionQualifier(mContext, data.areaLabel!!), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * 埋点
     */
    private fun trackClick() {
        val v = SC_EVENT_00079()
        v.otherMsg = mData?.name
        v.buttonName = "企业详情"
        v.moduleName = "联想面板"
        v.pageTitle = "APP综合搜索中间页"
        v.pageName = GlobalSearchAssociativetFragment::class.java.name
        v.requirement_id = "389"
        v.track_sign = "ageneral.b2094.c3350.click.SC_EVENT_00079"
        SensorsTracker.report(v)
    }

    internal companion object {
        private fun buildRequestOptions(holder: CardViewHolder): RequestOptions {
            // The lazy is read three times but built once, so placeholder, error and fallback
            // share one drawable. CenterCrop runs before RoundedCorners, so the corners are cut
            // from the cropped image.
            val lazyItem2 = lazy { buildPlaceholder(holder) }
            return RequestOptions().placeholder(lazyItem2.value)
                .error(lazyItem2.value)
                .fallback(lazyItem2.value)
                .transform(CenterCrop(), RoundedCorners(holder.cornerRadius))
        }

        private fun buildPlaceholder(holder: CardViewHolder) = solidRoundRect(Color.parseColor("#E9EBEE"), holder.cornerRadius.toFloat())
    }
}
