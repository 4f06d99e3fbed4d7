/*
 * Binds one policy industry plan item into a list row. initView caches the child views into
 * lateinit fields, and update then fills them, so initView must run before any update. A click
 * reports the search result click and routes the item's jumpUrl. Each bind sets the background and
 * title margin, then the labels and the money and company-count block, which changes with type.
 * Last it sets the industry text, the department and the release date.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.buildTitleSpan
import com.rallato.clientapp.common.common.bean.formatWanOrYiWithSpace
import com.rallato.clientapp.container.global.home.view.LabelTagDrawable
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.view.SimpleMoreLabelView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import java.text.SimpleDateFormat

class PolicyPlanViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
    BaseViewHolder<PolicyIndustryPlan>(parent, layoutId) {

    /**
     * Created on first access and then reused for this holder's later binds; each holder instance
     * gets its own formatter.
     */
    private val dateFormatLazy = lazy { createDateFormat() }

    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var simpleMoreLabelView: SimpleMoreLabelView
    private lateinit var totalMoney: TextView
    private lateinit var maxMoney: TextView //单笔最高
    private lateinit var number: TextView //扶持企业数
    private lateinit var department: TextView
    private lateinit var layoutContent: View

    //产业解析view和发布时间
    private lateinit var tvIndustry: TextView
    private lateinit var tvData: TextView


    /**
     * Rebuilt on every bind from the bound item's searchType, falling back to 0 when no data is
     * bound.
     */
    private fun buildBackground(): Drawable {
        return LabelTagDrawable(
            mContext,
            mData?.searchType ?: 0,
            "产业规划"
        )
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

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // mData is read when the click happens, so the click acts on the item bound at that moment
        // and does nothing if none is bound.
        rootView.setOnClickListener {
            val planMessage = mData
            if (planMessage != null) {
                //埋点
                planMessage.exertReportSearchResultClickMsg()
                QZDRouterSchemeParser.match(mContext, planMessage.jumpUrl, null)
            }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun update(data: PolicyIndustryPlan, payloads: MutableList<Any>) {
        super.update(data, payloads)
        rootView().background = buildBackground()

        val params = tvTitle.layoutParams as ConstraintLayout.LayoutParams
        // Only searchType 0 gets the common_20 top margin; any other value resets the margin to 0
        // so a recycled row does not keep it.
        params.topMargin =
            if (data.searchType == 0) mContext.resources.getDimensionPixelOffset(R.dimen.common_20) else 0
        tvTitle.layoutParams = params

        // Visibility depends on oldTitle, while the text shown comes from subTitleDes.
        tvSubTitle.visibility =
            if (!data.oldTitle.isNullOrEmpty()) VISIBLE else GONE

        tvTitle.text = data.titleDes
        tvSubTitle.text = data.subTitleDes

        // gradeName comes first, then every mapping entry; for example, a null gradeName with two
        // mapping entries gives two labels, and an empty list hides the view.
        val labels = mutableListOf<String>()
        data.gradeName?.let { labels.add(it) }
        data.projectEightTypeNameMapping?.apply { labels.addAll(this) }
        simpleMoreLabelView.setData(labels)
        simpleMoreLabelView.visibility = if (labels.isEmpty()) GONE else VISIBLE


        // For type 1 the block is hidden only when neither max nor count is positive; maxMoney is
        // hidden and the totalMoney view shows the single-highest amount instead.
        if (data.type == 1) {
            //产业内容重点内容
            if (data.maxSubsidyMoney <= 0 && data.subsidyCompanyCount <= 0) {
                layoutContent.visibility = GONE
            } else {
                layoutContent.visibility = VISIBLE
                maxMoney.visibility = GONE
                // A count of 12 shows "12 家", while 0 or a negative count shows "--".
                number.text = buildTitleSpan(
                    mContext, "扶持企业数",
                    "${if (data.subsidyCompanyCount > 0) data.subsidyCompanyCount.toString() + " 家" else "--"}"
                )

                totalMoney.text = buildTitleSpan(
                    mContext, "单笔最高",
                    "${if (data.maxSubsidyMoney > 0) data.maxSubsidyMoney.formatWanOrYiWithSpace() else "未公开"}"

                )
            }
        } else {
            // The block shows if any of total, count or max is positive; e.g. total 0, count 0,
            // max 5 shows it with total "未公开" and count "--".
            if (!(data.totalSubsidyMoney > 0) && data.subsidyCompanyCount <= 0 && !(data.maxSubsidyMoney > 0)) {
                layoutContent.visibility = GONE
            } else {
                layoutContent.visibility = VISIBLE
                // Set back to visible because a type 1 bind hides it and this holder may be
                // recycled.
                maxMoney.visibility = VISIBLE

                totalMoney.text = buildTitleSpan(
                    mContext, "资助总额",
                    "${if (data.totalSubsidyMoney > 0) data.totalSubsidyMoney.formatWanOrYiWithSpace() else "未公开"}"
                )
                maxMoney.text = buildTitleSpan(
                    mContext, "单笔最高",
                    "${if (data.maxSubsidyMoney > 0) data.maxSubsidyMoney.formatWanOrYiWithSpace() else "未公开"}"
                )

                number.text = buildTitleSpan(
                    mContext, "扶持企业数",
                    "${if (data.subsidyCompanyCount > 0) data.subsidyCompanyCount.toString() + " 家" else "--"}"
                )
            }
        }



        val industryNameDes = data.industryNameDes
        // Only null hides the view; an empty string still shows it with empty text.
        if (industryNameDes != null) {
            tvIndustry.visibility = VISIBLE
            tvIndustry.text = industryNameDes
        } else {
            tvIndustry.visibility = GONE
        }

        val departmentName =
            data.departmentName?.takeIf { it.isNotEmpty() }
        if (departmentName != null) {
            department.text = departmentName
            department.visibility = VISIBLE
        } else {
            // INVISIBLE keeps the department's space in the layout, unlike GONE.
            department.visibility = INVISIBLE
        }
        // releaseTime is formatted as yyyy-MM-dd through the cached formatter.
        tvData.text = dateFormat.format(data.releaseTime)
    }


    /**
     * Reading this property triggers the lazy creation the first time.
     */
    private val dateFormat: SimpleDateFormat
        get() = dateFormatLazy.value

    companion object {
        private fun createDateFormat(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd")
        }
    }

}
