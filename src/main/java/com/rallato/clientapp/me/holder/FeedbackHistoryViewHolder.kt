/*
 * Renders one entry of the feedback history. Status, creation and reply times, client type,
 * scenario, content, reply text, page title and page URL each go into their own TextView, using
 * resource format strings and a dash wherever a value is missing. Unlike the other row holders,
 * this one attaches its click listener in update rather than in initListener. Each bind therefore
 * replaces the listener with one that captures the fresh bean and posts it as a
 * FeedbackHistoryViewHolder_click ActionItem.
 */
package com.rallato.clientapp.me.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.FeedbackHistoryBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.common.FeedbackTextHelper
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.DateUtils

class FeedbackHistoryViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<FeedbackHistoryBean>(parent, layoutId) {

    private lateinit var mAskStateTv: TextView
    private lateinit var mClientTypeTv: TextView
    private lateinit var mContentTv: TextView

    private lateinit var mReplyTv: TextView
    private lateinit var mReplyContentTv: TextView
    private lateinit var mTimeTv: TextView
    private lateinit var mScenarioTv: TextView

    private lateinit var mTvType: TextView
    private lateinit var pageNamTv: TextView
    private lateinit var pageUrlTv: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        mAskStateTv = rootView.findViewById(R.id.tv_feedback_history_ask_state)
        mClientTypeTv = rootView.findViewById(R.id.tv_feedback_history_client_type)
        mContentTv = rootView.findViewById(R.id.tv_feedback_history_content)
        mReplyTv = rootView.findViewById(R.id.tv_feedback_history_reply)
        mReplyContentTv = rootView.findViewById(R.id.tv_feedback_history_reply_content)
        mTimeTv = rootView.findViewById(R.id.tv_feedback_history_time)
        mScenarioTv = rootView.findViewById(R.id.tv_feedback_history_scenario)

        mTvType = rootView.findViewById(R.id.tv_feedback_type)
        pageNamTv = rootView.findViewById(R.id.tv_feedback_page_name)
        pageUrlTv = rootView.findViewById(R.id.tv_feedback_page_url)
    }

    override fun update(data: FeedbackHistoryBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        mAskStateTv.text = FeedbackTextHelper.getStatusText(mContext, data.status)
        mTimeTv.text = DateUtils.formatTimeOrDefault(data.createTime, "--")
        // A clientType of 0 hides the label, but its text is still set below either way.
        mClientTypeTv.visibility = if (data.clientType == 0) View.GONE else View.VISIBLE
        val clientTypeText =
            FeedbackTextHelper.getClientTypeText(mContext, data.clientType, data.platformType)
        mClientTypeTv.text =
            mContext.getString(R.string.feedback_list_client_type_str, clientTypeText)
        // scenarioName is tested with isEmpty, so it is expected to be non-null; the fields below
        // fall back to a dash through the elvis operator when null.
        mScenarioTv.text = mContext.getString(
            R.string.feedback_list_scenario_str, if (data.scenarioName.isEmpty()) {
                "--"
            } else {
                data.scenarioName
            }
        )
        mContentTv.text = mContext.getString(
            R.string.feedback_list_content_str,
            data.feedbackContent ?: "--"
        )
        mReplyTv.text = mContext.getString(
            R.string.feedback_list_reply_str,
            DateUtils.formatTimeOrDefault(data.updateTime, "--")
        )
        mTvType.text = mContext.getString(R.string.feedback_list_scenario_type, data.scenarioTypeName ?: "--")
        mReplyContentTv.text = mContext.getString(R.string.feedback_list_reply_content_str, data.msg ?: "--")

        // A null pageName shows a dash after the literal prefix.
        pageNamTv.text = "页面标题：${data.pageName ?: "--"}"
        pageUrlTv.text = if (!data.pageUrl.isNullOrEmpty()) {
            val color = mContext.resources.getColor(R.color.rallato_color_text_primary)
            val spannable = SpannableStringBuilder("网页地址：")
            // The span starts right after the five-character prefix and ends at the end of the
            // text. For a 10-character URL it covers indices 5 to 15, exactly the appended part,
            // so only the URL takes the primary text color.
            val beginIndex = 5
            // This branch is only entered after pageUrl passed isNullOrEmpty, which the !! relies
            // on.
            val endIndex = data.pageUrl!!.length + beginIndex
            spannable.append(data.pageUrl)
            spannable.setSpan(
                ForegroundColorSpan(color),
                beginIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable
        } else {
            "网页地址：--"
        }

        // Setting the listener on every bind replaces the previous one, so a tap reports the bean
        // from the latest update.
        rootView().setOnClickListener {
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value = ActionItem("FeedbackHistoryViewHolder_click", data)
        }
    }

    companion object
}
