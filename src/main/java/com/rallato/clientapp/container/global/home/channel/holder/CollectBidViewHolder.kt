/*
 * Binds a CollectBid into a saved bid card. The card shows the title, a publish-time line and a
 * purchaser line with coloured values, plus a label row for region, business type and notice type.
 * Tapping the card sends linkUrl to QZDRouterSchemeParser.match2. The cancel button posts the
 * holder's adapter position with a JSON payload on the LiveEventBus key "me_event_cancel_me", and
 * removal is left to that key's observers. Each label shows only when it has text, and the label
 * container hides when all three labels are gone.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.global.home.channel.bean.CollectBid
import com.rallato.clientapp.container.global.home.view.BidLabelsView
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uses a fixed layout, so callers pass only the parent.
 */
class CollectBidViewHolder(parent: ViewGroup) : BaseViewHolder<CollectBid>(parent, R.layout.holder_global_search_bid_collect) {

    private lateinit var labelsView: BidLabelsView
    private lateinit var tvTitle: TextView

    private lateinit var tvJournalsName: TextView
    private lateinit var tvYear: TextView

    /**
     * Bound from R.id.btn_cancel; the listener that posts the cancel event is set on it in
     * initListener.
     */
    private lateinit var btnCancle: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        labelsView = rootView.findViewById(R.id.labels)
        tvTitle = rootView.findViewById(R.id.title)
        tvJournalsName = rootView.findViewById(R.id.tv_journals_name)
        tvYear = rootView.findViewById(R.id.tv_year)
        btnCancle = rootView.findViewById(R.id.btn_cancel)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Does nothing when mData or linkUrl is null.
        rootView.setOnClickListener {
            mData?.linkUrl?.run {
                QZDRouterSchemeParser.match2(rootView.context, this, null)
            }
        }
        btnCancle.setOnClickListener {
            // For collectId 42 the payload is {"collectFlag":0,"collectIds":[42]}, posted as a
            // string.
            val content = JSONObject().apply {
                put("collectFlag", 0)
                val array = JSONArray()
                array.put(mData?.collectId)
                put("collectIds", array)
            }
            // The position is read at tap time, so it reflects the holder's current place in the
            // adapter.
            LiveEventBus.get<Pair<Int, String?>>("me_event_cancel_me")
                .post(recyclerViewHolder.absoluteAdapterPosition to content.toString())
        }
    }

    override fun update(data: CollectBid, payloads: MutableList<Any>) {
        super.update(data, payloads)
        data.run {
            // Inside run, data.title is the same as title.
            tvTitle.text = data.title

            // A null or blank publish_time shows "--" in the coloured part.
            val sB = SpannableStringBuilder()
            sB.append("发布时间：")
            val colorSpan = ForegroundColorSpan(Color.parseColor("#292A2D"))
            sB.inSpans(colorSpan) {
                val time = publish_time.orEmpty()
                append(if (time.isBlank()) "--" else time)
            }

            tvYear.text = SpannedString(sB)

            val cB = SpannableStringBuilder()
            cB.append("招采单位：")
            val colorSpan2 = ForegroundColorSpan(Color.parseColor("#292A2D"))
            cB.inSpans(colorSpan2) {
                val purchaserText = purchaser
                val builder = StringBuilder()
                // Each purchaser element is followed by "；", so elements A and B give "A；B" once
                // the last separator is removed; a null or empty purchaser shows "--".
                if (purchaserText != null) {
                    for (s in purchaserText) {
                        builder.append(s).append("；")
                    }
                }
                // Drop the trailing separator
                if (builder.isNotEmpty()) {
                    builder.delete(builder.lastIndex, builder.length)
                }
                append(if (builder.isBlank()) "--" else builder)
            }
            tvJournalsName.text = SpannedString(cB)

            val goodsStr = first_business_type
            val provinceStr = province
            val cityStr = city
            // The region label hides only when province and city are both null or empty.
            val pcEmpty = provinceStr.isNullOrEmpty() && cityStr.isNullOrEmpty()
            if (pcEmpty) {
                labelsView.provinceCity.visibility = View.GONE
            } else {
                labelsView.provinceCity.visibility = View.VISIBLE
                labelsView.provinceCity.text = StringBuilder().apply {
                    if (!provinceStr.isNullOrEmpty()) {
                        append(province)
                    }
                    // City always gets a leading " | ", so province "A" with city "B" gives "A |
                    // B", and city "B" alone gives " | B".
                    if (!cityStr.isNullOrEmpty()) {
                        append(" | ")
                        append(city)
                    }
                }
            }

            // The goods label shows first_business_type, and hides when it is null or empty.
            if (goodsStr.isNullOrEmpty()) {
                labelsView.goods.visibility = View.GONE
            } else {
                labelsView.goods.visibility = View.VISIBLE
                labelsView.goods.text = first_business_type
            }

            val noticeTypeStr = notice_type
            val noticeTypeSubStr = notice_type_sub
            // The notice label hides only when both the main type and the sub type are null or
            // empty; main "X" with sub "Y" gives "X | Y".
            val typeEmpty = noticeTypeStr.isNullOrEmpty() && noticeTypeSubStr.isNullOrEmpty()
            if (typeEmpty) {
                labelsView.tvResult.visibility = View.GONE
            } else {
                labelsView.tvResult.visibility = View.VISIBLE
                // Unlike the city, the sub type gets " | " only after a main type, so a sub type
                // alone shows without a leading bar.
                labelsView.tvResult.text = StringBuilder().apply {
                    if (!noticeTypeStr.isNullOrEmpty()) {
                        append(notice_type)
                    }
                    if (!noticeTypeSubStr.isNullOrEmpty()) {
                        if (isNotEmpty()) append(" | ")
                        append(notice_type_sub)
                    }
                }
                // Only an exact match of notice_type picks this colour and background; any other
                // value, including null, takes the else branch.
                if (notice_type == "招标结果") {
                    labelsView.tvResult.setTextColor(Color.parseColor("#F77E02"))
                    labelsView.tvResult.background = solidRoundRect(0x26EA9707, rootView().resources.getDimension(R.dimen.common_8))
                } else {
                    labelsView.tvResult.setTextColor(Color.parseColor("#3981F4"))
                    labelsView.tvResult.background = solidRoundRect(0x263981F4, rootView().resources.getDimension(R.dimen.common_8))
                }
            }

            // Runs after all three labels are set, because it reads their visibility; the row
            // hides only when none of them is VISIBLE.
            labelsView.visibility = if (labelsView.tvResult.isVisible
                || labelsView.provinceCity.isVisible
                || labelsView.goods.isVisible
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

        }
    }
}
