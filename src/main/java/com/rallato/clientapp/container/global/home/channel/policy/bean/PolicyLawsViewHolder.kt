/*
 * PolicyLawsViewHolder binds a PolicyLaws to one search-result row. initView looks up the child
 * views once. update fills them on every bind, and initListener wires the row click. update only
 * displays titleDes and subTitleDes, so the bean's mark() must already have run. The row
 * background, labels, visibility and date are all set again on each bind, because a recycled row
 * keeps the previous item's state.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import android.graphics.drawable.Drawable
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.view.LabelTagDrawable
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.view.SimpleMoreLabelView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import java.text.SimpleDateFormat

class PolicyLawsViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<PolicyLaws>(parent, layoutId) {
    private lateinit var title: TextView
    private lateinit var subTitle: TextView
    private lateinit var department: TextView
    private lateinit var tvTime: TextView
    private lateinit var labelView: SimpleMoreLabelView
    private lateinit var industryTextView: TextView

    /**
     * The formatter is built on first use and reused for this holder; it uses the default locale
     * and time zone.
     */
    private val lazyDateFormat: SimpleDateFormat by lazy { createDateFormat() }
    /**
     * The checks run in order, so type 1 beats materialTypeId. For example, type 1 with
     * materialTypeId 4 gives "财税政策". A new drawable is created on each read.
     */
    private val backgroundDrawable: Drawable
        get() {
            val name = when {
                mData?.type == 1 -> {
                    "财税政策"
                }
                mData?.materialTypeId == 4 -> {
                    "政策资讯"
                }
                mData?.materialTypeId == 9 -> {
                    "奖励文件"
                }
                else -> {
                    "政策法规"
                }
            }
            return LabelTagDrawable(mContext, mData?.searchType ?: 0, name)
        }
    private val dateFormat: SimpleDateFormat
        get() {
            return lazyDateFormat
        }

    private fun createDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd")
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The click is reported before routing. With no bound data, nothing is reported and match2
        // receives a null url.
        rootView.setOnClickListener {
            mData?.exertReportSearchResultClickMsg()
            QZDRouterSchemeParser.match2(mContext, mData?.jumpUrl, null)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        title = rootView.findViewById(R.id.title)
        department = rootView.findViewById(R.id.org)
        tvTime = rootView.findViewById(R.id.time)
        subTitle = rootView.findViewById(R.id.tv_sub_title)
        labelView = rootView.findViewById(R.id.labels)
        industryTextView = rootView.findViewById(R.id.tv_industry)
    }

    override fun update(data: PolicyLaws, payloads: MutableList<Any>) {
        super.update(data, payloads)
        rootView().background = backgroundDrawable

        val layoutParams = title.layoutParams as ConstraintLayout.LayoutParams
        // Only searchType 0 gets the common_20 top margin; every other type resets it to 0.
        layoutParams.topMargin =
            if (data.searchType == 0) mContext.resources.getDimensionPixelOffset(R.dimen.common_20) else 0
        title.layoutParams = layoutParams

        title.text = data.titleDes

        // Type 1 never shows a subtitle. The text is set only when non-null, but the visibility
        // line hides any stale text.
        val content = if (data.type == 1) null else data.subTitleDes
        content?.let {
            subTitle.text = it
        }
        subTitle.visibility = if (content == null) GONE else VISIBLE

        // Labels are rebuilt each bind, with gradeName first, followed by the
        // projectEightTypeNameMapping entries.
        val list = arrayListOf<String>()
        data.gradeName?.let { list.add(it) }
        data.projectEightTypeNameMapping?.let { list.addAll(it) }
        labelView.setData(list)

        data.industryNameDes?.let {
            industryTextView.text = it
        }
        industryTextView.visibility = if (data.industryNameDes == null) GONE else VISIBLE

        department.visibility = VISIBLE
        val des = data.departmentName ?: ""
        // An empty department uses INVISIBLE rather than GONE, so its space stays in the layout.
        if (des.isNotEmpty()) {
            department.text = des
            department.visibility = VISIBLE
        } else {
            department.visibility = INVISIBLE
        }
        // The Long is treated as epoch milliseconds, so 0 prints as the epoch date in the default
        // zone.
        tvTime.text = dateFormat.format(data.releaseTime)
    }
}
