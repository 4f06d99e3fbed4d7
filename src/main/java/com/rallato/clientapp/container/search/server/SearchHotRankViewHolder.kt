/*
 * Builds a hot-rank card with a header (rounded thumbnail, title, subtitle) above ten ranked rows.
 * initView inflates the ten rows and keeps their views in rankItems. It adds each row to
 * contentLayout in the same loop, so index i in rankItems and child i of contentLayout are the
 * same row, provided layout_content starts empty. update fills the first rows from data.hotList
 * and hides the rest. It also wires each row's click to openDetail, prompting for login first when
 * the entry needs it.
 */
package com.rallato.clientapp.container.search.server

import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.rallato.clientapp.common.appendResizeWidth
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.search.view.LabelTextView
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import app.config.LoginProvider

import kotlin.math.min

class SearchHotRankViewHolder(parent: ViewGroup) :
    BaseViewHolder<SearchHotRank>(parent, R.layout.holder_search_hot_rank) {

    private val parentView = parent

    private lateinit var rootLayout: ConstraintLayout

    private lateinit var titleImage: ImageView

    private lateinit var titleText: TextView

    private lateinit var subTitleText: TextView

    private lateinit var contentLayout: LinearLayout

    private val rankItems = ArrayList<HotRankItemHolder>(10)

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootLayout = rootView.findViewById(R.id.root_view)
        titleImage = rootView.findViewById(R.id.iv_title)
        subTitleText = rootView.findViewById(R.id.tv_sub_title)
        contentLayout = rootView.findViewById(R.id.layout_content)
        titleText = rootView.findViewById(R.id.tv_title)
        val layoutInflater = LayoutInflater.from(mContext)
        // Rank display is fixed here, not per bind: positions 0 to 2 clear the number text and get
        // a badge drawable as background, while later positions show position plus one, so the
        // fourth row shows "4" and no badge.
        repeat(10) { position ->
            val itemView =
                layoutInflater.inflate(R.layout.holder_search_hot_rank_content, rootView as ViewGroup, false)
            val numberText = itemView.findViewById<TextView>(R.id.iv_num)
            val itemTitle = itemView.findViewById<TextView>(R.id.tv_title)
            val itemLabel = itemView.findViewById<LabelTextView>(R.id.tv_label_name)
            val itemSubTitle = itemView.findViewById<TextView>(R.id.text_label_sub)
            val icon = itemView.findViewById<ImageView>(R.id.icon)
            rankItems.add(
                HotRankItemHolder(
                    titleView = itemTitle,
                    subTitleView = itemSubTitle,
                    labelView = itemLabel,
                    iconView = icon
                )
            )
            (when (position) {
                0 -> {
                    numberText.text = ""
                    R.drawable.icon_search_rank_1
                }
                1 -> {
                    numberText.text = ""
                    R.drawable.icon_search_rank_2
                }
                2 -> {
                    numberText.text = ""
                    R.drawable.icon_search_rank_3
                }
                else -> {
                    numberText.text = (position + 1).toString()
                    null
                }
            })?.let {
                numberText.setBackgroundResource(it)
            }
            itemView.setVisibility(View.VISIBLE)
            contentLayout.addView(itemView)
        }
    }

    override fun update(data: SearchHotRank, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The background is rebuilt on every bind from data.position, so a reused holder never
        // keeps an earlier card's look.
        rootLayout.background = SearchHotRankDrawable(mContext, data.position)
        val picUrl = data.picUrl ?: ""
        val corner = mContext.resources.getDimensionPixelSize(R.dimen.common_6)
        val width = mContext.resources.getDimensionPixelSize(R.dimen.common_32)
        // A null picUrl becomes an empty string before appendResizeWidth gets the pixel size of
        // common_32, and the same placeholder is used while loading, on error and on fallback.
        val url = picUrl.appendResizeWidth(width)
        Glide.with(titleImage)
            .load(url)
            .transform(CenterCrop(), RoundedCorners(corner))
            .placeholder(R.drawable.image_rank_label_placeholder)
            .error(R.drawable.image_rank_label_placeholder)
            .fallback(R.drawable.image_rank_label_placeholder)
            .into(titleImage)
        titleText.text = data.title
        subTitleText.text = data.subtitle ?: ""
        // At most ten entries are bound: with 14 entries maxCount is min(14, 10) = 10, with 3 it
        // is 3, so subList never runs past either list.
        val maxCount = min(data.hotList.size, rankItems.size)
        data.hotList.subList(0, maxCount).forEachIndexed { position, hotRankContent ->
            val itemHolder = rankItems[position]
            itemHolder.subTitleView.text = hotRankContent.showText
            // Set on every bind so a reused row does not keep an earlier entry's icon; it shows
            // only when type is 4.
            itemHolder.iconView.isVisible = hotRankContent.type == 4
            itemHolder.titleView.text = hotRankContent.name
            val labelName = hotRankContent.labelName
            // A null or empty labelName hides the label; otherwise text and color are set, and a
            // null colour falls back to "#EA1616".
            itemHolder.labelView.isVisible = if (labelName.isNullOrEmpty()) {
                false
            } else {
                itemHolder.labelView.text = labelName
                itemHolder.labelView.setColor(hotRankContent.colour ?: "#EA1616")
                true
            }
            val itemView = contentLayout.getChildAt(position)
            // Brings back rows that a previous bind with a shorter list had hidden.
            itemView.setVisibility(View.VISIBLE)
            itemView.setOnClickListener {
                // With isLogin 0 the click goes through LoginProvider.requireLogin with a
                // businessSource built from the entry name, and openDetail runs in its callback;
                // any other value opens directly.
                if (hotRankContent.isLogin == 0) {
                    // 未登录时先登录，登录成功后再打开详情
                    val params = ArrayMap<String, String>()
                    params["businessSource"] = "APP综搜中间页-应用推荐-${hotRankContent.name}"
                    LoginProvider.requireLogin(mContext, params) {
                        openDetail(hotRankContent)
                    }
                } else {
                    openDetail(hotRankContent)
                }
            }
        }
        // Hides rows past the list end: with 3 entries repeat(7) hides children 3 to 9; with more
        // than ten entries the count is negative and nothing runs.
        repeat(10 - data.hotList.size) {
            contentLayout.getChildAt(it + data.hotList.size).setVisibility(View.GONE)
        }
    }

    private fun openDetail(data: SearchHotRankContent) {
        // Reports the click with the hosting context's class name, then hands detailUrl to
        // QZDRouterSchemeParser.match2.
        data.exertReportSearchResultClickMsg("${mContext::class.java.name}")
        QZDRouterSchemeParser.match2(mContext, data.detailUrl, null)
    }

    private class HotRankItemHolder(
        val titleView: TextView,
        val subTitleView: TextView,
        val labelView: LabelTextView,
        val iconView: ImageView
    )

}
