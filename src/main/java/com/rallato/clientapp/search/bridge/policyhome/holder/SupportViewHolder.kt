/*
 * Fills one SupportEnterpriseLayout card from a SupportFeed and wires up its tap. bindData works
 * top to bottom over the views the layout exposes. The logo slot gets either a Glide load of
 * logoUrl or a locally drawn text avatar. The title, a location and industry line, and two stacked
 * stat texts follow, each built in a SpannableStringBuilder and frozen into a SpannedString. A tap
 * hands jumpUrl to the router and then records the click.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policyhome.bean.SupportFeed
import com.rallato.clientapp.search.bridge.policyhome.holder.support.SupportEnterpriseLayout

import ui2.TextUnderlineDrawable

import amount.formatAmount
import amount.getUnit

import app.tracking.trackSupportClick

class SupportViewHolder(view: SupportEnterpriseLayout) : FeedViewHolder<SupportEnterpriseLayout, SupportFeed>(view) {

    /**
     * Shared by every bind of this holder. The default logo covers loading, failure and a null
     * URL. DiskCacheStrategy.DATA caches the downloaded source rather than the cropped, rounded
     * result.
     */
    private val logoOptions = RequestOptions().apply {
        val defaultLogoResId = R.drawable.icon_common_default_company_logo
        placeholder(defaultLogoResId)
        error(defaultLogoResId)
        fallback(defaultLogoResId)
        transform(
            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            com.bumptech.glide.load.resource.bitmap.RoundedCorners(resources.getDimensionPixelSize(R.dimen.common_12))
        )
        diskCacheStrategy(DiskCacheStrategy.DATA)
    }
    /**
     * Built only when the first feed without a logoUrl is bound, then reused for later binds.
     */
    private val avatarDrawable by lazy { createAvatarDrawable(view) }

    private fun createAvatarDrawable(layout: SupportEnterpriseLayout) = TextAvatarRenderer(
        layout.context, layout.resources.getDimenSize(R.dimen.common_12)
    )

    private fun onCardClick(view: View, feed: SupportFeed) {
        // A null jumpUrl becomes an empty string before matching, and the tracking call runs after
        // the routing call.
        QZDRouterSchemeParser.match2(context, feed.jumpUrl.orEmpty(), null)
        feed.trackSupportClick(context)
    }

    override fun bindData(data: SupportFeed) {
        // Set again on every bind so that a recycled card routes with the feed it now shows.
        view.setOnClickListener { onCardClick(it, data) }

        if (data.logoUrl.isNullOrEmpty()) {
            // The avatar text prefers nameShort and falls back to companyName when the short name
            // is null or empty.
            val name = if (data.nameShort.isNullOrEmpty()) {
                data.companyName
            } else {
                data.nameShort
            }
            // Clearing first cancels any pending logo load for this view, so a late network image
            // cannot replace the avatar.
            Glide.with(view.iv).clear(view.iv)
            view.iv.setImageBitmap(avatarDrawable.createAvatarBitmap(name.orEmpty()))
        } else {
            Glide.with(view.iv).load(data.logoUrl)
                .apply(logoOptions)
                .into(view.iv)
        }

        view.title.text = data.companyName
        view.infoTextView.text = SpannedString(SpannableStringBuilder().apply {

            // City and county produce text such as "A-B". Missing parts become empty strings, so
            // the dash is always present.
            append(data.cityName.orEmpty())
            append("-")
            append(data.countyName.orEmpty())

            val industryName1 = data.industryName1
            val industryName2 = data.industryName2

            // Shows a single industry when either one is missing. An empty industryName2 falls
            // back to industryName1, the same as a null one.
            if (industryName1.isNullOrEmpty() || industryName2.isNullOrEmpty()) {
                val str = if (industryName2.isNullOrEmpty()) industryName1 else industryName2
                str?.let {
                    // The icon span covers exactly the one "*" between start and the new length. A
                    // null str adds neither the icon nor any text, while an empty string still
                    // adds the icon.
                    val start = length
                    append("*")
                    // “*” 由图标占位显示
                    setSpan(
                        ImageSpan(TextUnderlineDrawable(view.infoTextView)),
                        start,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    append(it)
                }
            } else {
                val start = length
                append("*")
                // “*” 由图标占位显示
                setSpan(
                    ImageSpan(TextUnderlineDrawable(view.infoTextView)),
                    start,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // When both names are present, the icon is followed by
                // "industryName1-industryName2".
                append(data.industryName1)
                append("-")
                append(data.industryName2)
            }
        })

        view.supportNumTextView.text = SpannedString(SpannableStringBuilder().apply {
            append("已获补贴").append("\n")
            val supportNumColor = ForegroundColorSpan(Color.parseColor("#637698"))
            // start marks where the count begins, so the size and color spans cover only the count
            // and its unit, not the label line above.
            val start = length
            append(data.publicityNumTotal.toString())
            append(" ").append("项")
            setSpan(
                RelativeSizeSpan(1.0833f),
                start,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(supportNumColor, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })

        view.supportMoney.text = SpannedString(SpannableStringBuilder().apply {
            append("补贴金额").append("\n")
            val supportMoneyColor = ForegroundColorSpan(Color.parseColor("#EF524D"))
            val start = length
            append(
                if (data.publicityMoneyTotal <= 0.0) "未公开"
                else data.publicityMoneyTotal.formatAmount() + data.publicityMoneyTotal.getUnit()
            )
            setSpan(
                RelativeSizeSpan(1.0833f),
                start,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(supportMoneyColor, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
    }
}
