/*
 * Binds a regional innovation panel in a list. It fills the filter labels and chart from a
 * PatentRegionalReport and sends taps either to login-gated web pages or to the item's callback.
 * The chart, compare and complete listeners are set once in init and read mData when tapped. The
 * filter listeners are set again on each update because they capture that call's data. Payload
 * updates only switch the state view, while full updates pick error, loading or chart from
 * position and model.
 */
package com.rallato.clientapp.home.recommend.patentregion

import android.view.ViewGroup
import com.rallato.clientapp.home.innovation.view.RegionInnovationLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.landatra.PatentRegionalReport
import app.landatra.PatentRegionalReportMeta
import app.router2.openWebPage
import app.config.LoginProvider
import app.util4.ClickGuard
import app.util4.ToastUtils

class PatentRegionalReportViewHolder(
    parent: ViewGroup,
    private val regionLayout: RegionInnovationLayout,
) : BaseViewHolder<PatentRegionalReport>(parent, regionLayout) {

    init {
        // 图表主体区域
        regionLayout.chartView.setOnClickListener {
            // Taps that ClickGuard reports as too fast are dropped before any navigation or
            // reporting.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            navigateWithSource(mData?.data?.areaChartUrl, "APP首页-区域创新全景-查看详情")
            PatentRegionalReportMeta.reportClick("查看完整报告", it.context)
        }
        regionLayout.compareBtn.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            navigateWithSource(mData?.data?.areaCompareUrl, "APP首页-千企千面-推荐频道-区域创新全景-对比区域")
            PatentRegionalReportMeta.reportClick("对比区域专利", it.context)
        }
        regionLayout.completeBtn.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            navigateWithSource(mData?.data?.areaReportUrl, "APP首页-千企千面-推荐频道-区域创新全景-查看报告")
            PatentRegionalReportMeta.reportClick("查看完整报告", it.context)
        }
    }

    private fun navigateWithSource(url: String?, source: String) {
        // A null URL does nothing at all; otherwise the page is opened inside the lambda handed to
        // the login check, tagged with this source label.
        url?.let { target ->
            LoginProvider.requireLoginWithSource(mContext, source) {
                mContext.openWebPage(target, null)
            }
        }
    }

    override fun update(
        data: PatentRegionalReport,
        payloads: MutableList<Any>
    ) {
        super.update(data, payloads)
        regionLayout.provinceBtn.textTv.text = data.data.essiHomeVO?.getAddressText() ?: ""
        regionLayout.businessBtn.textTv.text = data.data.essiHomeVO?.getIndustryText() ?: ""
        regionLayout.provinceBtn.setOnClickListener {
            data.callback?.invoke(0)
            PatentRegionalReportMeta.reportClick("地区筛选", it.context)
        }
        regionLayout.businessBtn.setOnClickListener {
            data.callback?.invoke(1)
            PatentRegionalReportMeta.reportClick("产业筛选", it.context)
        }
        // A non-empty payload is a partial refresh that reads only its first element. Unit sets
        // position to 0 and shows the error state. A String is toasted and hides the state view.
        // Other types change nothing beyond the labels above, and the return skips the chart bind.
        payloads.takeIf { it.isNotEmpty() }?.let { list ->
            val first = list[0]
            when {
                first == Unit -> {
                    data.position = 0
                    regionLayout.showErrorState()
                }
                first is String -> {
                    ToastUtils.showShortToastIfNotEmpty(mContext, first)
                    regionLayout.hideStateView()
                }
            }
            return
        }

        // Position 0 always means the error state. Any other value draws the chart once the model
        // is loaded and shows loading until then.
        when (data.position) {
            0 -> {
                regionLayout.showErrorState()
            }
            else -> {
                val model = data.data.reportOneLevelModel
                if (model != null) {
                    regionLayout.hideStateView()
                    // Missing legend or series entries fall back to empty text and empty data.
                    regionLayout.chartView.setChartData(
                        chartViewTitle = model.name ?: "",
                        columnMarkText = model.optionModel?.legendData?.getOrNull(0) ?: "",
                        lineMarkText = model.optionModel?.legendData?.getOrNull(1) ?: "",
                        xAxisValueList = model.optionModel?.xaxisData ?: emptyList(),
                        columnDataList = model.optionModel?.series?.getOrNull(0)?.data ?: emptyList(),
                        lineDataList = model.optionModel?.series?.getOrNull(1)?.data ?: emptyList()
                    )
                } else {
                    regionLayout.showLoadingState()
                }
                // The title is set on every non-error bind, whether the chart model has loaded or
                // not.
                regionLayout.titleTv.text = data.title
            }
        }
    }
}
