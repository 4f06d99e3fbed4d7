/*
 * Binds a policy project search result into a card: background drawable, title margin, tag labels
 * and prefixed lines for reward, apply period or target, company count, industry and department.
 * initView must run before update, since every view field is lateinit and is read there. update
 * sets or hides each view on every call so a recycled holder keeps no stale values, and the root
 * click reports a click on the bound item before routing its jumpUrl.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.policy.PolicyFilterTipPopup
import com.rallato.clientapp.container.global.home.view.LabelTagDrawable
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.view.SimpleMoreLabelView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 描述 : 政策项目
 */
class PolicyProjectViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<PolicyProject>(parent, layoutId) {

    /**
     * Built on first read, which happens inside update, so the starting type comes from the item
     * bound then; later binds call setType so one drawable per holder follows each item.
     */
    private val backgroundLazy: Lazy<LabelTagDrawable> = lazy {
        createBackgroundDrawable()
    }

    private val backgroundDrawable: LabelTagDrawable
        get() = backgroundLazy.value

    private lateinit var tvTitle: TextView
    private lateinit var labels: SimpleMoreLabelView
    private lateinit var tvReward: TextView
    private lateinit var tvTarget: TextView
    private lateinit var tvNumber: TextView
    private lateinit var tvOrg: TextView
    private lateinit var tvIndustry: TextView
    private lateinit var ivTip: ImageView
    private lateinit var layoutTarget: View

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // mData is read at click time, so the click reports and routes whatever item is bound
        // then, and the report always runs before routing.
        rootView.setOnClickListener {
            mData?.exertReportSearchResultClickMsg()
            QZDRouterSchemeParser.match(mContext, mData?.jumpUrl, null)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.title)
        labels = rootView.findViewById(R.id.labels)
        tvReward = rootView.findViewById(R.id.reward)
        tvTarget = rootView.findViewById(R.id.target)
        tvNumber = rootView.findViewById(R.id.number)
        tvOrg = rootView.findViewById(R.id.org)
        tvIndustry = rootView.findViewById(R.id.tv_industry)
        ivTip = rootView.findViewById(R.id.iv_tip)
        layoutTarget = rootView.findViewById(R.id.layout_target)
    }

    override fun update(data: PolicyProject, payloads: MutableList<Any>) {
        super.update(data, payloads)
        backgroundDrawable.setType(mData?.searchType ?: 0)
        rootView().background = backgroundDrawable
        tvTitle.run {
            // The margin is set on both branches because holders are recycled: searchType 0 gets
            // the common_20 offset and any other type resets it to 0.
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.topMargin =
                if (data.searchType == 0) mContext.resources.getDimensionPixelOffset(
                    R.dimen.common_20
                ) else 0
            layoutParams = params
            text = data.titleMark
        }
        labels.setData(
            ArrayList<String>(1).apply {
                data.gradeName?.let { add(it) }
                data.projectEightTypeNameMapping?.let { addAll(it) }
            }
        )
        data.subsidyMoney?.let {
            tvReward.text =
                SpannableStringBuilder("政策奖励：").apply {
                    // The span is set before the value is appended and is exclusive at both ends,
                    // so only the prefix takes this color and the appended amount keeps the
                    // default.
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#A8B0BC")),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(it)
                }
        } ?: run {
            // With no subsidy amount a fixed fallback text follows the same colored prefix, so the
            // line is never left blank.
            tvReward.text = SpannableStringBuilder("政策奖励：").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#A8B0BC")),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("政策支持")
            }
        }
        // Without an apply date the suit target is shown instead (only for searchType 0)
        val noApplyDate = when {
            // True only when both dates are null or empty; either one being present selects the
            // date line.
            !data.applyStartDate.isNullOrEmpty() -> false
            !data.applyEndDate.isNullOrEmpty() -> false
            else -> true
        }
        layoutTarget.visibility = if (noApplyDate) {
            if (mData?.searchType == 0) {
                val content =
                    if (data.suitList.isNullOrEmpty()) "" else data.suitList?.get(0)
                if (!content.isNullOrEmpty()) {
                    ivTip.visibility = View.GONE
                    tvTarget.text = SpannableStringBuilder("适用对象：").apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#A8B0BC")),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        append(content)
                    }
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
        } else {
            tvTarget.text = SpannedString(
                SpannableStringBuilder().apply {
                    append("申报时间：")
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#A8B0BC")),
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // base marks where the prefix ends, so the second span covers only the dates;
                    // the five-character prefix gives base 5 and the date color runs from 5 to the
                    // end.
                    val base = length
                    append(data.applyStartDate.toString())
                    if (!data.applyEndDate.isNullOrEmpty()) {
                        // Source "1" joins the dates with one separator and any other source with
                        // a dash; with no end date only the start is shown.
                        if (data.dataSources == "1") {
                            append(" 至 ")
                        } else {
                            append(" - ")
                        }
                        append(data.applyEndDate)
                    }
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#637698")),
                        base,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // Both the tip icon and its listener are set on each branch so a recycled
                    // holder keeps no listener from an earlier item; each click builds a new popup
                    // anchored above the icon.
                    if (data.dataSources == "2") {
                        ivTip.visibility = View.VISIBLE
                        ivTip.setOnClickListener {
                            val popup = PolicyFilterTipPopup(mContext)
                            popup.showAboveAnchor(ivTip)
                        }
                    } else {
                        ivTip.visibility = View.GONE
                        ivTip.setOnClickListener(null)
                    }
                }
            )
            View.VISIBLE
        }
        val number = data.subsidyCompanyCount
        // Zero or negative counts hide the line; otherwise the count is appended with a unit
        // suffix, so 12 shows the prefix followed by 12家.
        if (number > 0) {
            tvNumber.text = SpannableStringBuilder("扶持企业：").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#A8B0BC")),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("${data.subsidyCompanyCount}家")
            }
            tvNumber.visibility = View.VISIBLE
        } else {
            tvNumber.visibility = View.GONE
        }
        // Only null hides the industry line; an empty string still leaves it visible with no text.
        data.industryNameDes?.let {
            tvIndustry.visibility = View.VISIBLE
            tvIndustry.text = it
        } ?: kotlin.run {
            tvIndustry.visibility = View.GONE
        }

        // Unlike industry, the department line is hidden for an empty name as well as for null.
        if (!data.departmentName.isNullOrEmpty()) {
            tvOrg.text = data.departmentName
            tvOrg.visibility = View.VISIBLE
        } else {
            tvOrg.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Extension on the holder so it can read mContext and mData; with no bound data the type
         * falls back to 0.
         */
        private fun PolicyProjectViewHolder.createBackgroundDrawable(): LabelTagDrawable {
            return LabelTagDrawable(mContext, mData?.searchType ?: 0, "政策项目")
        }
    }
}
