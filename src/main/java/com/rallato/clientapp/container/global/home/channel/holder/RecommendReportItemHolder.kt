/*
 * Adapts ReportItemHolder for a recommendation card. It sets a fixed card width, restyles the
 * backgrounds and hides the summary after the parent binds. A tap runs a login check, and inside
 * the callback it reports the click and opens the report.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.search.R
import app.config.LoginProvider
import app.util4.ClickGuard

class RecommendReportItemHolder(
    viewGroup: ViewGroup,
    @LayoutRes layoutId: Int
) : ReportItemHolder(viewGroup, layoutId) {

    override fun initView(rootView: View) {
        super.initView(rootView)

        // Overrides the inflated width with the common_641 dimension once, when the view is
        // created.
        rootView.layoutParams.width = mContext.resources.getDimenPixelOffset(R.dimen.common_641)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // A view keeps a single OnClickListener, so this replaces any click handler set by
        // super.initListener.
        rootView.setOnClickListener {
            if (ClickGuard.isThrottled()) return@setOnClickListener
            val map = ArrayMap<String, Any?>().apply {
                put("businessSource", "APP首页-行业研报-查看详情")
                put("registerPage",mData?.searchKey)
            }
            // Both values are Strings or null, so the unchecked cast only narrows the declared
            // type for requireLogin.
            @Suppress("UNCHECKED_CAST")
            LoginProvider.requireLogin(rootView.context, map as ArrayMap<String, String>) {
                mData?.report("click", mContext.javaClass.name)
                // detailUrl is preferred and app_url is used only when detailUrl is null, not when
                // it is empty.
                QZDRouterSchemeParser.match2(mContext, mData?.detailUrl ?: mData?.app_url, QZDRouterSchemeParser.OperatingExt(mQZDContext))
            }
        }
    }

    override fun update(data: GlobalSearchReportItemBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // These run after super.update, so the new backgrounds and text color override whatever
        // the parent applied, and they are rebuilt on every bind.
        rootView().background = solidRoundRect(Color.parseColor("#F8F9FA"), mContext.resources.getDimension(R.dimen.common_20))
        industryNameTextView.background = solidRoundRect(ContextCompat.getColor(mContext, R.color.common_white), mContext.resources.getDimension(R.dimen.common_8))
        reportTypeTextView.background = solidRoundRect(ContextCompat.getColor(mContext, R.color.common_white), mContext.resources.getDimension(R.dimen.common_8))
        reportTypeTextView.setTextColor(Color.parseColor("#637698"))

        // Hidden after the parent binds, so any summary text it set stays out of view.
        summaryTextView.visibility = View.GONE
    }
}
