/*
 * Binds a PolicyFollow to one row of the followed-policy list: the name, a flexbox of tag labels,
 * an optional latest-event block and the application time. Views are looked up once in initView.
 * The listeners set in initListener read mData when clicked, so they act on the item last passed
 * to update. A row click reports a click and opens detailUrl, the event block opens dynamicUrl,
 * and the cancel button posts the row position and identifying fields on an event bus instead of
 * changing the list itself.
 */
package com.rallato.clientapp.me.content.bean

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.maxheightview.MaxLinesFlexboxLayout
import com.rallato.clientapp.vendor.utils.setHidden
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.util4.DateUtils

/**
 * 政策关注item holder
 * */
class PolicyFollowViewHolder(parent: ViewGroup) : BaseViewHolder<PolicyFollow>(parent, R.layout.item_fllow_policy) {

    private lateinit var tvName: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvSubContent: TextView
    private lateinit var btnCancel: TextView
    private lateinit var layoutContent: View
    private lateinit var tvApplyTime: TextView
    private lateinit var labelLly: MaxLinesFlexboxLayout

    /**
     * The label adapter is created on first use, in initView, and then reused for every bind of
     * this holder.
     */
    private val labelAdapterLazy = lazy { createLabelAdapter(this) }
    private val labelAdapter by labelAdapterLazy

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvName = rootView.findViewById(R.id.tv_name)
        tvContent = rootView.findViewById(R.id.tv_content_name)
        tvSubContent = rootView.findViewById(R.id.tv_sub_content)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        layoutContent = rootView.findViewById(R.id.layout_content)
        tvApplyTime = rootView.findViewById(R.id.tv_apply_time)

        labelLly = rootView.findViewById(R.id.label_lly)
        // The adapter is bound once per holder; update only swaps the adapter's data.
        labelLly.bindAdapter(labelAdapter)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // If nothing is bound yet, mData is null and the click does nothing; a null detailUrl
            // is routed as an empty string.
            mData?.also {
                it.targetSensorClickReport(null)
                QZDRouterSchemeParser.match2(rootView.context, it.detailUrl ?: "", null)
            }
        }
        btnCancel.setOnClickListener {
            mData?.also {
                // The JSON carries the three fields that identify the follow; Gson adds null
                // fields as JSON null.
                val bean = JsonObject().apply {
                    addProperty("sourceType", it.sourceType)
                    addProperty("followSource", it.followSource)
                    addProperty("projectId", it.projectId)
                }

                // The payload is a Pair of the holder's absolute adapter position and the JSON
                // string, so a receiver can find both the row and the follow it belongs to.
                LiveEventBus.get<Any>("me_event_cancel_me")
                    .post(recyclerViewHolder.absoluteAdapterPosition to bean.toString())
            }

        }
        layoutContent.setOnClickListener {
            mData?.also {
                QZDRouterSchemeParser.match2(rootView.context, it.dynamicUrl ?: "", null)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun update(data: PolicyFollow, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvName.text = data.projectName
        // Labels are rebuilt from labelList on each bind and the whole adapter is refreshed, so a
        // recycled holder never keeps labels from an earlier item.
        labelAdapter.datas.also {
            it.clear()
            it.addAll(data.labelList)
            labelAdapter.notifyDataSetChanged()
        }
        // Without an event, the event block and the application time are both hidden, but the time
        // text is still set below.
        if (data.dynamicMessageVO == null) {
            // 没有动态信息
            layoutContent.visibility = View.GONE
            tvApplyTime.setHidden(true)
        } else {
            tvContent.text = data.dynamicMessageVO.content ?: ""
            // Event type 2 shows "公示" and any other type shows "通知", followed by " · " and
            // dataDes.
            tvSubContent.text = "${if (data.dynamicMessageVO.type == 2) "公示" else "通知"} · ${data.dataDes}"
            layoutContent.visibility = View.VISIBLE
            tvApplyTime.setHidden(false)

        }
        // applyTime is a numeric string; a null or non-numeric value becomes 0 before formatting,
        // with "未公布" as the fallback text.
        val time = data.applyTime?.toLongOrNull() ?:0L
        tvApplyTime.text = "申报时间:${DateUtils.formatTimeOrDefault(time,"未公布")}"
    }

    companion object {
        /**
         * Builds an empty adapter whose helper uses the holder's mQZDContext, which is read when
         * the lazy value is first used in initView.
         */
        private fun createLabelAdapter(viewHolder: PolicyFollowViewHolder): BaseAdapter<HolderMetaDataProvider> {
            return BaseAdapter(mViewHolderHelper = ViewHolderHelper(viewHolder.mQZDContext))
        }
    }
}
