/*
 * Binds a RecommendPolicy to a card showing the title, labels, reward, target, supported-company
 * count, department and a match-ratio progress bar, and handles its three click targets. initView
 * looks up the views and attaches listeners once, and update then fills them for each bound item.
 * The listeners delegate to companion functions that read holder.mData at click time, so they act
 * on whichever item is bound then. The card and declare clicks record analytics through
 * trackPolicyClick, while the upgrade button opens customer service with its own sensor payload.
 */
package com.rallato.clientapp.search.bridge.policy

import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.gson.JsonObject
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.CustomerH5CardParam
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policy.view.MessageView
import com.rallato.clientapp.search.bridge.policy.view.ProgressView
import com.rallato.clientapp.widget.view.SimpleMoreLabelView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import recommend.trackPolicyClick
import unnamed.Router

class RecommendPolicyViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<RecommendPolicy>(parent, layoutId) {
    private lateinit var tvTitle: TextView
    private lateinit var labels: SimpleMoreLabelView
    private lateinit var tvReward: TextView
    private lateinit var tvTarget: TextView
    private lateinit var tvNumber: TextView
    private lateinit var tvIndustry: TextView
    private lateinit var progressView: ProgressView
    private lateinit var btnCallUpgrade: TextView
    private lateinit var pLayout: View
    private lateinit var btnMsgCall: MessageView
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Tapping anywhere on the card follows the item's jump link.
        rootView.setOnClickListener { onItemClick(this, it) }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.title)
        tvTitle.setBoldText()
        labels = rootView.findViewById(R.id.labels)
        tvReward = rootView.findViewById(R.id.reward)
        tvReward.setBoldText()
        tvTarget = rootView.findViewById(R.id.target)
        tvNumber = rootView.findViewById(R.id.number)
        tvIndustry = rootView.findViewById(R.id.tv_industry)
        progressView = rootView.findViewById(R.id.progress)
        pLayout = rootView.findViewById(R.id.layout_progress)
        // The upgrade button gets a stroked rounded-rectangle background in the theme blue, sized
        // from the common_8 radius and the common_1 stroke dimensions.
        btnCallUpgrade = rootView.findViewById<TextView>(R.id.btn_call_upgrade).apply {
            val themeColor = Color.parseColor("#3981F4")
            background = strokeRoundRect(
                strokeColor = themeColor,
                radius = resources.getDimenSize(R.dimen.common_8),
                strokeWidth = resources.getDimenPixelOffset(R.dimen.common_1)
            )
        }
        btnMsgCall = rootView.findViewById<MessageView>(R.id.msg_call).apply {
            setOnClickListener { onReportClick(this@RecommendPolicyViewHolder, it) }
        }
        btnCallUpgrade.setOnClickListener { onCallUpgradeClick(this, it) }
    }

    protected override fun update(data: RecommendPolicy, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvTitle.text = data.projectName
        // Labels come from gradeName and then projectEightTypeName, skipping nulls, so the view
        // receives zero, one or two entries.
        val labelList = ArrayList<String>(1)
        data.gradeName?.let { labelList.add(it) }
        data.projectEightTypeName?.let { labelList.add(it) }
        labels.setData(labelList)


        tvReward.text = data.subsidyMoney ?: "政策支持"
        // Only the first suitList entry is shown. A null list, an empty list or an empty first
        // entry hides the row.
        data.suitList?.getOrNull(0).orEmpty().takeIf { it.isNotEmpty() }?.let {
            tvTarget.text = SpannableStringBuilder("适用对象：").apply {
                // The grey span is set before the append and covers only the prefix, and
                // EXCLUSIVE_EXCLUSIVE keeps the appended value in the default colour.
                setSpan(ForegroundColorSpan(Color.parseColor("#8b909c")), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(it)
            }
            tvTarget.isVisible = true
        } ?: run { tvTarget.isVisible = false }
        // A count of 12 shows the prefix followed by "12家", while zero or a negative count hides
        // the row.
        if (data.subsidyCompanyCount > 0) {
            tvNumber.text = SpannableStringBuilder("扶持企业：").apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#8b909c")), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append("${data.subsidyCompanyCount}家")
            }
            tvNumber.isVisible = true
        } else tvNumber.isVisible = false
        data.departmentName?.takeIf(String::isNotEmpty)?.let {
            tvIndustry.text = SpannableStringBuilder("受理部门：").apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#8b909c")), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(data.departmentName)
            }
            tvIndustry.isVisible = true
        } ?: run { tvIndustry.isVisible = false }

        // The progress block shows only for a positive ratio. Inside it, the upgrade button
        // appears below 0.9, so 0.75 shows it and 0.95 hides it.
        pLayout.isVisible = data.matchingRatio > 0
        if (pLayout.isVisible) {
            btnCallUpgrade.isVisible = data.matchingRatio < 0.9
            progressView.radio = data.matchingRatio
        }
    }

    companion object {

        /**
         * Opens the item's jumpUrl through the scheme parser, then tracks a card click tagged with
         * the context's class name.
         */
        private fun onItemClick(holder: RecommendPolicyViewHolder, view: View) {
            QZDRouterSchemeParser.match(
                holder.mContext,
                holder.mData?.jumpUrl,
                null
            )
            holder.mData?.trackPolicyClick("卡片", holder.mContext::class.java.name)
        }

        /**
         * Opens a fixed in-app route with a code parameter rather than the item's URL, then tracks
         * the declare click.
         */
        private fun onReportClick(holder: RecommendPolicyViewHolder, view: View) {
            Router.open(
                Uri.parse("qzd://app/me/stayDialog"), holder.mContext,
                "code" to "90296"
            )
            holder.mData?.trackPolicyClick("我要申报", holder.mContext::class.java.name)
        }

        private fun onCallUpgradeClick(holder: RecommendPolicyViewHolder, view: View) {
            val param = CustomerH5CardParam().apply {
                show = 1
                title = holder.mData?.projectName ?: ""
                // The ratio becomes a truncated percentage: 0.756 gives 75, and a missing item
                // gives 0.
                desc = "预估申报成功率${((holder.mData?.matchingRatio ?: 0f) * 100).toInt()}%"
                url = holder.mData?.jumpUrl
            }
            val h5Param = CustomerH5Param().also {
                it.cardOptions = param
            }
            openCustomerService(
                holder.mContext, param = h5Param, businessSource = "90297", sensorElement = JsonObject().also {
                    it.addProperty("businessCode", "PY0002")
                    it.addProperty("sourceData", "90297")
                    // consultCode takes whatever sessionId the h5Param passed as param holds at
                    // this point.
                    it.addProperty("consultCode", h5Param.sessionId)
                    it.addProperty("pageName", RecommendPolicyViewHolder::class.java.simpleName)
                    it.addProperty("pageTitle", holder.mData?.projectName)
                    it.addProperty("expertPageSource", "示例通APP-头条版-政策补贴推荐-如何提升")
                    it.addProperty("platform", "Android")
                }
            )
        }

    }
}
