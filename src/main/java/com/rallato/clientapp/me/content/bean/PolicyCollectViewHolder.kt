/*
 * Renders one collected-policy row: a title, label chips in a line-limited flexbox, an optional
 * release date and a cancel button. initView finds the views and attaches the label adapter,
 * initListener wires the taps, and update refreshes everything from a PolicyCollectBean on each
 * bind. Cancelling posts on the "me_event_cancel_me" channel with the same JSON-and-position
 * payload shape as the patent row.
 */
package com.rallato.clientapp.me.content.bean

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.maxheightview.MaxLinesFlexboxLayout
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter

import app.util4.DateUtils

import org.json.JSONArray
import org.json.JSONObject

class PolicyCollectViewHolder(parent: ViewGroup) :
    BaseViewHolder<PolicyCollectBean>(parent, R.layout.item_collect_policy) {

    private lateinit var tvName: TextView
    private lateinit var btnCancel: TextView
    private lateinit var tvApplyTime: TextView
    private lateinit var labelLly: MaxLinesFlexboxLayout
    /**
     * The adapter is created on first use, which is the bindAdapter call in initView, so one
     * adapter serves this holder across all rebinds; mQZDContext must be usable by then.
     */
    private val labelAdapter by lazy { createLabelAdapter() }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // A tap only routes to materialUrl, passing an empty string when it is null. Nothing
        // happens if no data is bound yet.
        rootView.setOnClickListener {
            mData?.run {
                QZDRouterSchemeParser.SchemeParserHelper.match2(
                    rootView.context,
                    materialUrl ?: "",
                    null
                )
            }

        }
        btnCancel.setOnClickListener {
            mData?.run {
                // The payload is the JSON text {"collectFlag":0,"collectIds":[collectId]} paired
                // with the absolute adapter position at tap time.
                JSONObject().run {
                    put("collectFlag", 0)
                    put("collectIds", JSONArray().apply { put(collectId) })
                }.run {
                    LiveEventBus.get<Any>("me_event_cancel_me").post(
                        recyclerViewHolder.absoluteAdapterPosition to toString()
                    )
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvName = rootView.findViewById(R.id.tv_name)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        tvApplyTime = rootView.findViewById(R.id.tv_apply_time)
        labelLly = rootView.findViewById(R.id.label_lly)
        labelLly.bindAdapter(labelAdapter)
    }

    @SuppressLint("SetTextI18n")
    override fun update(data: PolicyCollectBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        data.run {
            tvName.text = materialTitle
            // The chip list is replaced rather than appended to, so chips from a previously bound
            // item never remain. notifyDataSetChanged then redraws every chip.
            labelAdapter.datas.clear()
            labelAdapter.datas.addAll(getLabelList())
            labelAdapter.notifyDataSetChanged()
            // tvApplyTime is shown only when releaseTime is present. A non-numeric releaseTime is
            // formatted as 0L.
            tvApplyTime.setVisible(releaseTime != null)
            releaseTime?.let {
                tvApplyTime.text = DateUtils.formatDayOrDefault(releaseTime?.toLongOrNull() ?: 0L, "")
            }

        }
    }

    private fun createLabelAdapter(): BaseAdapter<HolderMetaDataProvider> {
        return BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }
}
