/*
 * Renders one peer group: a header with its count, an optional "more" link, and up to three
 * company rows that are inflated again on every bind. Each row shows a logo, loaded with Glide or
 * drawn as a text avatar, plus location and a subsidy amount with the value highlighted. Row
 * clicks and "more" clicks both report an SC_EVENT_00079 before routing by jumpUrl.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box.holder

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.formatWanOrYiFloat
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxCompany
import com.rallato.clientapp.container.global.home.channel.policy.box.ProjectBoxPeerVO
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

class CompanysViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Built once per holder in init and reused for every row. The same default logo is used for
     * fallback, error and placeholder. Images are center-cropped, then given corners rounded by
     * common_6, and the source data is disk-cached.
     */
    private val logoOptions: RequestOptions
    private var cityNumView: TextView = itemView.findViewById(R.id.city_num)
    private var moreView: TextView = itemView.findViewById(R.id.more)
    private var itemLayout: LinearLayout = itemView.findViewById(R.id.layout_item)

    init {
        val options: BaseRequestOptions<RequestOptions> = RequestOptions()
        logoOptions = options
            .fallback(R.drawable.icon_common_default_company_logo)
            .error(R.drawable.icon_common_default_company_logo)
            .placeholder(R.drawable.icon_common_default_company_logo)
            .transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                RoundedCorners(
                    itemView.resources.getDimensionPixelSize(
                        R.dimen.common_6
                    )
                )
            )
            .diskCacheStrategy(DiskCacheStrategy.DATA)
    }

    fun bind(data: ProjectBoxPeerVO) {
        // The count is appended only when num is positive. For example, content "X" with num 5
        // gives "X 5家". A null content becomes an empty string.
        cityNumView.text = when {
            data.num > 0 -> "${data.content ?: ""} ${data.num}家"
            else -> data.content ?: ""
        }
        // Shown only when hasMore is exactly 1. INVISIBLE keeps the link's space in the layout.
        moreView.visibility = if (data.hasMore == 1) View.VISIBLE else View.INVISIBLE
        // The holder is reused, so rows from the previous bind are cleared first; otherwise they
        // would pile up.
        itemLayout.removeAllViews()
        // count is min(size, 3), and a null list gives 0, so subList(0, count) stays in range.
        val count = if ((data.companyList?.size ?: 0) < 3) {
            data.companyList?.size ?: 0
        } else {
            3
        }
        data.companyList?.subList(0, count)?.forEach {
            val view = createCompanyView(itemLayout, it)
            itemLayout.addView(view)
        }

        // Replaced on every bind so the click uses this bind's data.jumpUrl.
        moreView.setOnClickListener {
            trackClick(buttonName = "查看全部")
            QZDRouterSchemeParser.match2(it.context, data.jumpUrl, null)
        }
    }

    /**
     * moduleName reads the header text as currently shown. otherMsg is the company name for row
     * clicks and null for the "more" click.
     */
    private fun trackClick(otherMsg: String? = null, buttonName: String? = null) {
        val event = SC_EVENT_00079()
        event.pageTitle = "APP综合搜索结果页"
        event.pageName = itemView.context.javaClass.name
        event.otherMsg = otherMsg
        event.moduleName = "项目卡片-获批同行-${cityNumView.text}"
        event.buttonName = buttonName
        event.requirement_id = "319"
        event.track_sign = "aqzdys.b2692.c2694.click.SC_EVENT_00079"
        SensorsTracker.report(event)
    }

    private fun createCompanyView(parent: ViewGroup, data: BoxCompany): View {
        val view = LayoutInflater.from(itemView.context)
            .inflate(R.layout.layout_box_policy_company, parent, false)
        val logoView = view.findViewById<ImageView>(R.id.iv)
        val cityView = view.findViewById<TextView>(R.id.tv_city)
        val nameView = view.findViewById<TextView>(R.id.tv_name)
        val monkeyView = view.findViewById<TextView>(R.id.tv_monkey)
        // A null or empty logoUrl draws a text avatar from the company name, using the same
        // common_6 dimension as the rounded corners; otherwise the logo is loaded with Glide.
        if (data.logoUrl.orEmpty().isEmpty()) {
            val createAvatarBitmap = TextAvatarRenderer(
                parent.context,
                parent.context.resources.getDimension(R.dimen.common_6)
            ).createAvatarBitmap(data.companyName.orEmpty())
            logoView.setImageBitmap(createAvatarBitmap)
        } else {
            Glide.with(logoView)
                .load(data.logoUrl)
                .apply(logoOptions)
                .into(logoView)
        }
        nameView.text = data.companyName.orEmpty()

        when {
            // Shown when either part is non-empty, and always joined with "-". For example, city
            // "A" with an empty county gives "A-".
            data.cityName.orEmpty().isNotEmpty() || data.countyName.orEmpty().isNotEmpty() -> {
                cityView.visibility = View.VISIBLE
                cityView.text = data.cityName.orEmpty() + "-" + data.countyName.orEmpty()
            }
            else -> {
                cityView.visibility = View.GONE
            }
        }
        val monkeyMoneyBuilder = SpannableStringBuilder("补贴金额 ")
        // Marks the end of the prefix, so the color and bold spans cover only the amount. A null
        // or non-positive subsidyMoney shows the fallback text in place of a number.
        val balanceStart = monkeyMoneyBuilder.length
        val amount = if ((data.subsidyMoney ?: 0.0f) > 0.0f) {
            "${data.subsidyMoney.formatWanOrYiFloat()}元"
        } else {
            "未公开"
        }
        monkeyMoneyBuilder.append(amount)

        val colorSpan = ForegroundColorSpan(Color.parseColor("#3981F4"))
        monkeyMoneyBuilder.setSpan(
            colorSpan,
            balanceStart,
            monkeyMoneyBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        monkeyMoneyBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            balanceStart,
            monkeyMoneyBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        monkeyView.text = monkeyMoneyBuilder

        view.setOnClickListener {
            // Sends the displayed company name as otherMsg, then routes by this company's jumpUrl.
            trackClick(nameView.text.toString(), "获批同行单条")
            QZDRouterSchemeParser.match2(it.context, data.jumpUrl, null)
        }

        return view
    }
}
