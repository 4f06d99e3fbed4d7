/*
 * Binds a PolicyDoc into a list row. initView looks up the child views once, and each later update
 * call fills the title, subtitle, labels, money figures, industry, department and release date. A
 * click on the whole row reports the click and routes to the item's jumpUrl. The row background is
 * rebuilt on every bind by createBackground, which reads mData rather than the data parameter
 * passed to update.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.buildTitleSpan
import com.rallato.clientapp.common.common.bean.formatWanOrYiWithSpace
import com.rallato.clientapp.container.global.home.view.LabelTagDrawable
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.view.SimpleMoreLabelView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import java.text.SimpleDateFormat

class PolicyDocViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<PolicyDoc>(parent, layoutId) {

    private lateinit var tvTitle: TextView
    private lateinit var number: TextView
    private lateinit var maxMoney: TextView
    private lateinit var totalMoney: TextView
    private lateinit var department: TextView
    private lateinit var simpleMoreLabelView: SimpleMoreLabelView
    private lateinit var layoutContent: View

    /**
     * Each holder creates its own formatter, and only on the first bind; the dateFormatter
     * property below delegates to this lazy.
     */
    private val dateFormatLazy = lazy { SimpleDateFormat("yyyy-MM-dd") }

    //旧标题
    private lateinit var tvSubTitle: TextView

    //行业
    private lateinit var tvIndustry: TextView

    private lateinit var tvData: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // If the row is clicked before any data is bound, mData is null and nothing happens.
            mData?.let {
                it.exertReportSearchResultClickMsg()
                QZDRouterSchemeParser.match(mContext, it.jumpUrl, null)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.title)
        simpleMoreLabelView = rootView.findViewById(R.id.labels)
        totalMoney = rootView.findViewById(R.id.total_money)
        maxMoney = rootView.findViewById(R.id.max_money)
        department = rootView.findViewById(R.id.org)
        number = rootView.findViewById(R.id.number)
        layoutContent = rootView.findViewById(R.id.layout_content)

        tvSubTitle = rootView.findViewById(R.id.tv_sub_title)
        tvIndustry = rootView.findViewById(R.id.tv_industry)
        tvData = rootView.findViewById(R.id.tv_data)

    }

    override fun update(data: PolicyDoc, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The background is set on every bind because a recycled holder may now show a document of
        // a different type or searchType.
        rootView().background = createBackground()


        // The top margin is only added when searchType is 0. The params are assigned back to the
        // view so that the changed margin takes effect.
        val titleParams = tvTitle.layoutParams as ConstraintLayout.LayoutParams
        titleParams.topMargin =
                if (data.searchType == 0) {
                    mContext.resources.getDimensionPixelOffset(R.dimen.common_20)
                } else {
                    0
                }
        tvTitle.layoutParams = titleParams

        // Visibility depends on oldTitle, but the text shown comes from subTitleDes.
        tvSubTitle.visibility = if (data.oldTitle.orEmpty().isEmpty()) View.GONE else View.VISIBLE

        tvTitle.text = data.titleDes

        tvSubTitle.text = data.subTitleDes

        // gradeName comes first, followed by the mapped type names. If the list is empty, the
        // label view is hidden.
        val labels = mutableListOf<String>()
        data.gradeName?.let { labels.add(it) }
        data.projectEightTypeNameMapping?.let { labels.addAll(it) }
        simpleMoreLabelView.setData(labels)
        simpleMoreLabelView.visibility = if (labels.isNotEmpty()) View.VISIBLE else View.GONE

        // For type 1, totalMoney is reused to show the per-grant maximum and maxMoney is hidden.
        // For example, with maxSubsidyMoney 0 and subsidyCompanyCount 5, the block stays visible,
        // totalMoney shows the unpublished text and number shows "5 家".
        when {
            data.type == 1 -> {
                if (data.maxSubsidyMoney <= 0 && data.subsidyCompanyCount <= 0 ) {
                    layoutContent.visibility = View.GONE
                } else {
                    layoutContent.visibility = View.VISIBLE

                    totalMoney.text = buildTitleSpan(
                            mContext, "单笔最高",
                            if (data.maxSubsidyMoney > 0) data.maxSubsidyMoney.formatWanOrYiWithSpace() else "未公开"
                    )

                    val visibility = View.GONE

                    maxMoney.visibility = visibility

                    number.text = buildTitleSpan(
                            mContext, "扶持企业数",
                            if (data.subsidyCompanyCount > 0) "${data.subsidyCompanyCount} 家" else "--"
                    )
                }
            }

            // For any other type, all three figures are shown if at least one of them is positive.
            // Each figure that is zero or below falls back to its placeholder text.
            data.totalSubsidyMoney > 0 || data.subsidyCompanyCount > 0 || data.maxSubsidyMoney > 0  -> {
                layoutContent.visibility = View.VISIBLE

                val visibility =  View.VISIBLE
                maxMoney.visibility = visibility

                totalMoney.text = buildTitleSpan(
                        mContext, "资助总额",
                        if (data.totalSubsidyMoney > 0) data.totalSubsidyMoney.formatWanOrYiWithSpace() else "未公开"
                )

                maxMoney.text = buildTitleSpan(
                        mContext, "单笔最高",
                        if (data.maxSubsidyMoney > 0) data.maxSubsidyMoney.formatWanOrYiWithSpace() else "未公开"
                )

                number.text = buildTitleSpan(
                        mContext, "扶持企业数",
                        if (data.subsidyCompanyCount > 0) "${data.subsidyCompanyCount} 家" else "--"
                )
            }

            else -> layoutContent.visibility = View.GONE
        }

        // Only null hides the industry; an empty string still leaves the view visible.
        data.industryNameDes?.let {
            tvIndustry.visibility = View.VISIBLE
            tvIndustry.text = it
        } ?: kotlin.run {
            tvIndustry.visibility = View.GONE
        }

        // let returns Unit, which is non-null, so also runs whenever a non-empty name was set. A
        // null or empty name makes the view INVISIBLE, so it keeps its space in the layout.
        data.departmentName?.takeIf { it.isNotEmpty() }?.let { department.text = it }
                ?.also { department.visibility = View.VISIBLE }
                ?: kotlin.run { department.visibility = View.INVISIBLE }


        // The date is formatted with the pattern year-month-day.
        tvData.text = dateFormatter.format(data.releaseTime)
    }

    private val dateFormatter: SimpleDateFormat by dateFormatLazy

    // Background carries a tag whose text depends on the document type
    private fun createBackground(): Drawable {
        // A null mData falls to the generic tag, and searchType then defaults to 0.
        val content = when (mData?.type) {
            1 -> "申报通知"
            2 -> "立项公示"
            else -> "通知公示文件"
        }
        return LabelTagDrawable(mContext, mData?.searchType
                ?: 0, content)
    }
}
