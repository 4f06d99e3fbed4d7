/*
 * Binds a PolicyPublic search result into a card with a badge background, a title, three figures
 * built with buildTitleSpan and an optional department line. initView must run before update,
 * because update writes to the lateinit views that initView looks up. A click reports the click
 * event on the bound item, then routes to its jumpUrl.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.buildTitleSpan
import com.rallato.clientapp.common.common.bean.formatWanOrYiFloat
import com.rallato.clientapp.container.global.home.view.LabelTagDrawable
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 0)
class PolicyPublicViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<PolicyPublic>(parent, layoutId) {

    private lateinit var tvTitle: TextView
    private lateinit var total: TextView
    private lateinit var max: TextView
    private lateinit var number: TextView
    private lateinit var department: TextView
    /**
     * Built once per holder on first use; each update only changes its type, so a recycled holder
     * keeps reusing the same drawable.
     */
    private val badge: LabelTagDrawable by lazy { createBadge() }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Reporting runs before navigation, and both read mData when the click happens, so the
        // item bound last is the one reported.
        rootView.setOnClickListener {
            mData?.exertReportSearchResultClickMsg()
            QZDRouterSchemeParser.match(mContext, mData?.jumpUrl, null)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.title)
        total = rootView.findViewById(R.id.total_money)
        max = rootView.findViewById(R.id.max_money)
        number = rootView.findViewById(R.id.company_num)
        department = rootView.findViewById(R.id.org)
    }

    override fun update(data: PolicyPublic, payloads: MutableList<Any>) {
        super.update(data, payloads)
        badge.run { setType(mData?.searchType ?: 0) }
        rootView().background = badge
        (tvTitle.layoutParams as ConstraintLayout.LayoutParams).run {
            // For searchType 0 the title gets the common_20 top margin; any other type gets 0.
            // Assigning layoutParams back makes the view apply the new margin.
            topMargin = if(data.searchType == 0 ) mContext.resources.getDimensionPixelOffset(R.dimen.common_20) else 0
            tvTitle.layoutParams = this
        }
        tvTitle.text = data.titleDes
        // A value of 0 or below shows 未公开 instead of a formatted amount.
        total.text = buildTitleSpan(mContext,"资助总额",(if (data.totalSubsidyMoney > 0) data.totalSubsidyMoney.formatWanOrYiFloat() else "未公开").toString())
        max.text = buildTitleSpan(mContext,"单笔最高",(if (data.maxSubsidyMoney > 0) data.maxSubsidyMoney.formatWanOrYiFloat() else "未公开").toString())
        // A count of 12 shows "12 家"; a count of 0 shows "--".
        number.text = buildTitleSpan(mContext,"资助企业数", if (data.subsidyCompanyCount > 0) "${data.subsidyCompanyCount} 家" else "--")
        data.departmentName?.takeIf { it.isNotEmpty() }?.let {
            department.text = it
            department.visibility = View.VISIBLE
        } ?: run {
            // INVISIBLE keeps the department row's space in the layout, and it hides text left
            // over from an earlier bind.
            department.visibility = View.INVISIBLE
        }
    }

    private fun createBadge() = LabelTagDrawable(mContext, mData?.searchType ?: 0, "获批名单")
}
