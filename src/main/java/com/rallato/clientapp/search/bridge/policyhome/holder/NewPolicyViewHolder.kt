/*
 * Binds one policy item to a card. A click opens the item's jumpUrl through the router and then
 * records a click event. Each bind fills the title, an optional single label, a colored reward
 * line, and a date line with an optional department. Both text lines are built as spannables in
 * which a one-character placeholder carries an ImageSpan for a gap or divider.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import amount.formatAmount
import amount.getUnit
import app.tracking.trackPolicyClick
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policyhome.bean.NewPolicy
import com.rallato.clientapp.widget.view.SimpleMoreLabelView
import java.text.SimpleDateFormat
import ui2.SpacerDrawable
import ui2.TextUnderlineDrawable

/**
 * 政策信息
 */
class NewPolicyViewHolder(view: View) : FeedViewHolder<View, NewPolicy>(view) {
    private val titleView: TextView = view.findViewById<TextView>(R.id.tv_title).apply {
        setBoldText(this)
    }
    private val labelsView = view.findViewById<SimpleMoreLabelView>(R.id.labels)
    private val rewardView: TextView = view.findViewById<TextView>(R.id.tv_reward).apply {
        setBoldText(this)
    }
    private val othersView: TextView = view.findViewById(R.id.tv_others)

    /**
     * Created on the first getDateFormat call, then reused for every later bind of this holder.
     */
    private val dateFormatLazy: Lazy<SimpleDateFormat> =
        lazy { createDateFormat() }

    private fun getDateFormat() = dateFormatLazy.value


    private fun createDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd")
    }

    override fun bindData(data: NewPolicy) {
        view.setOnClickListener {
            // A null jumpUrl is passed on as an empty string.
            QZDRouterSchemeParser.match2(view.context, data.jumpUrl ?: "", null)
            data.trackPolicyClick(context)
        }
        titleView.text = data.fileTitle

        labelsView.apply {
            val mapping = data.projectEightTypeNameMapping
            // The label view gets a one-element list when a mapping exists. Otherwise it is set to
            // GONE, so rows without a label keep no space for it.
            if (mapping != null) {
                setData(listOf(mapping))
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // "*" 为占位字符，由 ImageSpan 绘制为间隔
        val reward = SpannableStringBuilder()
        // Example: type 10 with total 0 and maximum 0 takes the middle branch and shows 未公开 in the
        // second color. Type 3 with maximum 0 takes the last branch and shows 政策支持.
        if ((data.dataTypeId == 10 && data.totalSubsidyMoney > 0.0) || (data.maxSubsidyMoney > 0)) {
            val color = Color.parseColor("#EF524D")
            val colorSpan = ForegroundColorSpan(color)
            var spanStart = reward.length
            // A type 10 item with a positive maximum but no positive total still takes this
            // branch. It then shows the maximum, not the total amount.
            if (data.dataTypeId == 10 && data.totalSubsidyMoney > 0.0) {
                reward.append("资助总额")
                val spacerSpan = ImageSpan(SpacerDrawable(getDimenPixelOffset(itemView.resources, R.dimen.common_12)))
                val spacerStart = reward.length
                reward.append("*")
                // The ImageSpan covers only the single placeholder character between spacerStart
                // and the current length, and takes its width from R.dimen.common_12.
                reward.setSpan(spacerSpan, spacerStart, reward.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // formatAmount and getUnit both read the same total, so the number and its unit
                // match.
                reward.append(data.totalSubsidyMoney.formatAmount())
                reward.append(data.totalSubsidyMoney.getUnit())
                reward.append("元")
            } else {
                reward.append("最高奖励")
                val spacerSpan = ImageSpan(SpacerDrawable(getDimenPixelOffset(itemView.resources, R.dimen.common_12)))
                val spacerStart = reward.length
                reward.append("*")
                reward.setSpan(spacerSpan, spacerStart, reward.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                reward.append(data.maxSubsidyMoney.formatAmount())
                reward.append(data.maxSubsidyMoney.getUnit())
                reward.append("元")
            }
            // The color span starts at spanStart, before the label, so the label, the spacer and
            // the amount share one color.
            reward.setSpan(colorSpan, spanStart, reward.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else if (data.dataTypeId == 10) {
            val color = Color.parseColor("#637698")
            val colorSpan = ForegroundColorSpan(color)
            var spanStart = reward.length
            reward.append("资助总额")
            val spacerSpan = ImageSpan(SpacerDrawable(getDimenPixelOffset(itemView.resources, R.dimen.common_12)))
            val spacerStart = reward.length
            reward.append("*")
            reward.setSpan(spacerSpan, spacerStart, reward.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            reward.append("未公开")
            reward.setSpan(colorSpan, spanStart, reward.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            val color = Color.parseColor("#EF524D")
            val colorSpan = ForegroundColorSpan(color)
            var spanStart = reward.length
            reward.append("政策支持")
            reward.setSpan(colorSpan, spanStart, reward.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        rewardView.text = SpannedString(reward)

        val others = SpannableStringBuilder().apply {
            // When timeText is present it replaces releaseTime; otherwise releaseTime is formatted
            // as year-month-day.
            var releaseTime = data.timeText ?: getDateFormat().format(data.releaseTime)
            append(releaseTime)
            val departmentName = data.departmentName
            // An empty but non-null department name still gets the divider. The divider drawable
            // is built from rewardView, not othersView.
            if (departmentName != null) {
                val dividerSpan = ImageSpan(TextUnderlineDrawable(rewardView))
                val dividerStart = length
                append("*")
                setSpan(
                    dividerSpan,
                    dividerStart,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(departmentName)
            }
        }
        othersView.text = SpannedString(others)
    }
}
