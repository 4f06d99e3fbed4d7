/*
 * Binds a BusinessEnterprise to a BEnterpriseLayout card in a recycled list. update runs on every
 * bind and rewrites each view, so nothing from the item bound before carries over. That covers the
 * click handler, logo, title, labels, the info rows from buildInfoMap, the value words and the
 * reason line. The logo loads through Glide when a URL exists; otherwise a text avatar comes from
 * a renderer that is built lazily.
 */
package com.rallato.clientapp.home.recommend.business

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.recommend.business.view.BEnterpriseLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import recommend.business.trackEnterpriseClick

class BusinessEnterpriseViewHolder(
    parent: ViewGroup, private val layoutView: BEnterpriseLayout
) : BaseViewHolder<BusinessEnterprise>(parent, layoutView) {

    companion object {
        private fun createPlaceholderCache(parent: ViewGroup): TextAvatarRenderer {
            return TextAvatarRenderer(
                parent.context,
                parent.resources.getDimenSize(R.dimen.common_12)
            )
        }
    }

    /**
     * Built only on first use, so a holder whose items all have logos never creates the renderer.
     */
    private val placeholderLazy = lazy { createPlaceholderCache(parent) }

    private val placeholderCache: TextAvatarRenderer
        get() = placeholderLazy.value

    /**
     * Shared by every logo load. The default logo shows while loading, on error and for a null
     * model. Images are center-cropped and then rounded, and the source data is cached on disk.
     */
    private val logoOptions = RequestOptions().also {
        it.placeholder(R.drawable.icon_common_default_company_logo)
            .error(R.drawable.icon_common_default_company_logo)
            .fallback(R.drawable.icon_common_default_company_logo)
            .transforms(
                CenterCrop(), RoundedCorners(layoutView.resources.getDimensionPixelSize(R.dimen.common_12))
            ).diskCacheStrategy(DiskCacheStrategy.DATA)
    }

    /**
     * Keeps the legal representative, registered capital and founding date only when each is
     * non-empty and not "--". Example: if only reg_capi_str is valid, the single entry is removed
     * and the map ends empty. If only oper_name is valid, it ends as one entry keyed by
     * oper_name_title.
     */
    private fun buildInfoMap(data: BusinessEnterprise): MutableMap<String, String?> {
        val map = mutableMapOf<String, String?>()
        if (!TextUtils.isEmpty(data.oper_name) && data.oper_name != "--") map["法定代表人"] = data.oper_name
        if (!TextUtils.isEmpty(data.reg_capi_str) && data.reg_capi_str != "--") map["注册资本"] = data.reg_capi_str
        if (!TextUtils.isEmpty(data.start_date) && data.start_date != "--") map["成立日期"] = data.start_date
        // 只剩一项时：仅保留法定代表人，并以其类型作为标题
        if (map.size == 1) {
            map.keys.forEach {
                map.remove(it)
                if (it == "法定代表人") {
                    map[data.oper_name_title ?: "法定代表人"] = data.oper_name
                }
            }
        }
        return map
    }

    override fun update(data: BusinessEnterprise, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // Set again on each bind, so a click opens and tracks the current item's app_url and not
        // that of a recycled one.
        layoutView.setOnClickListener {
            QZDRouterSchemeParser.match2(layoutView.context, data.app_url, null)
            data.trackEnterpriseClick(
                "商机详情", layoutView.context.javaClass.name
            )
        }

        if (!data.logo_url.isNullOrEmpty()) {
            Glide.with(layoutView.iv).load(data.logo_url).apply(logoOptions)
                .into(layoutView.iv)
        } else {
            // Clearing cancels any pending Glide load for this view, which could otherwise replace
            // the avatar when it finishes.
            Glide.with(layoutView.iv).clear(layoutView.iv)
            // The avatar text is name_short, falling back to name and then to an empty string.
            layoutView.iv.setImageBitmap(
                placeholderCache.createAvatarBitmap(
                    if (!data.name_short.isNullOrEmpty()) {
                        data.name_short
                    } else {
                        data.name
                    } ?: ""
                )
            )
        }
        layoutView.title.text = data.name
        // A null status is passed as -1, next to the joined labels.
        layoutView.moreLabelView.setLabelsWithState(
            data.name ?: "",
            data.statusName,
            data.status?.toInt() ?: -1,
            data.labels
        )

        val map = buildInfoMap(data)
        // The row heading is "法定代表人" only while that key remains in the map. When buildInfoMap
        // renamed or dropped it, oper_name_title is used instead.
        layoutView.enterpriseInfoTextView.bindData(
            false,
            if (!map.containsKey("法定代表人")) {
                data.oper_name_title
            } else {
                "法定代表人"
            },
            map
        )

        // A missing or empty word list still shows "--", so this line is never blank.
        if (!data.high_value_word_list.isNullOrEmpty()) {
            layoutView.mainTextView.setOmitText(data.high_value_word_list!!)
        } else {
            layoutView.mainTextView.setOmitText(listOf("--"))
        }
        // The reason line takes no space when there is no recommendation reason.
        layoutView.reasonTextView.visibility = if (data.recommendReason.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        layoutView.reasonTextView.text = data.recommendReason
    }
}
