/*
 * Renders a research-report entry in the favorites list by reusing the parent report holder's
 * layout and restyling it. The card becomes a white rounded card, the two tags get rounded
 * backgrounds, the separator and summary are hidden, and the cancel button is shown. A tap on the
 * card is debounced and then gated behind login before the detail page opens through the router.
 * The cancel button does not remove the row itself; it posts a request on the "me_event_cancel_me"
 * bus channel for a listener to act on.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import app.util4.ClickGuard
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.search.R
import app.config.LoginProvider
import org.json.JSONArray
import org.json.JSONObject

/**
 * 我的收藏
 * --研报收藏列表项
 */
@StabilityInferred(parameters = 1)
internal class CollectReportItemHolder(parent: ViewGroup, layoutId: Int) :
    ReportItemHolder(parent, layoutId) {

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // 防止重复点击
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // These extras go to the login gate, and openDetailPage runs as its callback;
            // registerPage is null when no item is bound.
            val extObj: ArrayMap<String, String?> = ArrayMap()
            extObj["businessSource"] = "APP我的-我的收藏-研报详情"
            extObj["registerPage"] = mData?.searchKey
            @Suppress("UNCHECKED_CAST")
            LoginProvider.requireLogin(rootView.context, extObj as ArrayMap<String, String>) { openDetailPage() }
        }
        cancelButton.setOnClickListener {
            // Nothing is posted while no item is bound. The payload is
            // {"collectFlag":0,"collectIds":[collectId]}, paired with absoluteAdapterPosition so
            // the receiver can find the row.
            mData?.let { data ->
                val jsonObject = JSONObject().apply {
                    put("collectFlag", 0)
                    val jsonArray = JSONArray()
                    jsonArray.put(data.collectId)
                    put("collectIds", jsonArray)
                }
                LiveEventBus.get<Pair<Int, String>>("me_event_cancel_me").post(
                    recyclerViewHolder.absoluteAdapterPosition to jsonObject.toString()
                )
            }
        }
    }

    private fun openDetailPage() {
        // Uses detailUrl and falls back to app_url only when detailUrl is null.
        QZDRouterSchemeParser.match2(
            mContext,
            mData?.detailUrl ?: mData?.app_url,
            QZDRouterSchemeParser.OperatingExt(mQZDContext)
        )
    }
    override fun update(data: GlobalSearchReportItemBean, payloads: MutableList<Any>) {
        // super.update binds the data first; the styling below is then reapplied on every bind.
        super.update(data, payloads)
        rootView().background = solidRoundRect(
            Color.WHITE,
            mContext.resources.getDimension(R.dimen.common_20)
        )
        industryNameTextView.background = solidRoundRect(
            color = ContextCompat.getColor(mContext, R.color.common_EFF2F6),
            radius = mContext.resources.getDimension(R.dimen.common_8)
        )
        reportTypeTextView.background = solidRoundRect(
            color = ContextCompat.getColor(mContext, R.color.common_EFF2F6),
            radius = mContext.resources.getDimension(R.dimen.common_8)
        )
        lineView.visibility = View.GONE
        summaryTextView.visibility = View.GONE
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Shown once at creation; update never changes it, so it stays visible across rebinds.
        cancelButton.visibility = View.VISIBLE
    }
}
