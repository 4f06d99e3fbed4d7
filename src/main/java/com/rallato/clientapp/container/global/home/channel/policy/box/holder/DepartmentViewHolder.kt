/*
 * Shows one department card in the city card's regional industry policy panel. bind fills the
 * name, policy count and supported enterprise count, and sets a click handler. The handler passes
 * LoginProvider.requireLogin a block that reports a click event and routes to the card's
 * areaBoxUrl.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.config.LoginProvider

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.policy.box.Department
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * 城市卡片-地区产业政策全景分析部门
 */
class DepartmentViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.tv_title)

    private val policyView: TextView = itemView.findViewById(R.id.tv_policy)

    private val enterpriseView: TextView = itemView.findViewById(R.id.tv_enterprise)

    /**
     * Colour used only for the label prefix of the two count lines, so the number after the label
     * keeps the view's own colour.
     */
    private val highlightColor: Int = Color.parseColor("#A8B0BC")

    fun bind(data: Department) {
        // A null name becomes an empty string, and a blank name then shows as "--".
        val title = data.departmentName ?: ""
        titleView.text = if (title.isBlank()) "--" else title
        policyView.text = SpannableString("惠企政策：${data.projectNum}项")
            .apply {
                // Span 0..5 covers exactly the five-character label "惠企政策：" (four characters plus
                // the full-width colon), so only the label is recoloured and the count is not.
                setSpan(
                    ForegroundColorSpan(highlightColor),
                    0,
                    5,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        enterpriseView.text = SpannableString("扶持企业：${data.publicityEnterpriseNum}家")
            .apply {
                // Same 0..5 range, matching the five-character label "扶持企业：".
                setSpan(
                    ForegroundColorSpan(highlightColor),
                    0,
                    5,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        // The listener captures this bind's data, so a recycled holder always acts on the item it
        // was last bound to.
        itemView.setOnClickListener {
            //判断用户是否登录
            LoginProvider.requireLogin(
                itemView.context,
                ArrayMap<String, String>().apply {
                    // The businessSource entry goes to requireLogin together with the block that
                    // tracks and navigates.
                    put("businessSource", "APP综合搜索-综合搜索结果页-城市卡片地区产业政策全景分析")
                }
            ) {
                trackDepartmentClick(data.departmentName)
                // Navigation is routed through QZDRouterSchemeParser with the card's areaBoxUrl
                // and a null third argument.
                QZDRouterSchemeParser.match(itemView.context, data.areaBoxUrl, null)
            }

        }

    }

    /**
     * Builds an SC_EVENT_00079 with fixed page, module and button fields, puts the department name
     * in otherMsg and the hosting context's class name in pageName, then hands it to
     * SensorsTracker.report.
     */
    private fun trackDepartmentClick(departmentName: String?) {
        SC_EVENT_00079().apply {
            pageTitle = "APP综合搜索结果页"
            pageName = itemView.context.javaClass.name
            otherMsg = departmentName
            moduleName = "城市卡片-地区产业政策全景分析"
            buttonName = "部门卡片"
            requirement_id = "319"
            track_sign = "aqzdys.b2696.c2697.click.SC_EVENT_00079"
        }.also { SensorsTracker.report(it) }
    }
}
