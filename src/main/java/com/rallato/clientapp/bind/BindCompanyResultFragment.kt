/*
 * Shows the result of binding a company. It reads a company id and a pending-authentication flag
 * from the arguments and asks the activity-scoped view model for the bind detail. It then renders
 * the flows the view model emits, collecting them on viewLifecycleScope. The company info decides
 * whether same-trade recommendations are requested or the recommend section is hidden. Each
 * recommended trade's monitor button sends an add or delete request, and the resulting monitor
 * events update that trade in place and show toasts, including an icon toast with a clickable link
 * when the monitoring limit is reached.
 */
package com.rallato.clientapp.bind

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.bind.layout.BindCompanyResultLayout
import com.rallato.clientapp.bind.mvi.BindCompanyViewModel
import com.rallato.clientapp.bind.mvi.MonitorEvent
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.toast.showTitleToast
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.management.bean.AddMonitorResultBean
import com.rallato.clientapp.management.bean.BindCompanyTradeBean
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import java.math.BigDecimal
import java.util.regex.Pattern
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.signature.viewmodel.StateViewImpl
import app.route.RouteBuilder
import app.util4.ToastUtils

class BindCompanyResultFragment : SimpleFragment<BindCompanyResultLayout>() {

    /**
     * Scoped to the host activity, so the flows collected below are shared with any other fragment
     * of that activity using the same view model.
     */
    private val viewModel: BindCompanyViewModel by activityViewModels()

    private var companyId: String? = null

    /**
     * When true, it is passed to bindCompanyInfo and forces the recommendation request even if the
     * company status is not 1.
     */
    private var isShowAuthIng = false

    /**
     * Lazy, so requireContext is only called on the first Loading event, once the fragment is
     * attached.
     */
    private val loadingDialog: StateViewImpl by lazy {
        StateViewImpl(requireContext())
    }

    override fun createFallbackView(): BindCompanyResultLayout {
        return BindCompanyResultLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun initData() {
        // Without arguments, companyId stays null and no bind detail request is made from here.
        arguments?.let {
            companyId = it.getString("id")
            isShowAuthIng = it.getBoolean("isShowAuthIng", false)
        }
        companyId?.let {
            viewModel.getBindApplyDetail(it)
        }
    }

    override fun initListeners() {
        super.initListeners()

        // An Error event only shows a toast; the loading dialog is hidden solely by a Completed
        // event.
        viewModel.identification.onEach {
            when (it) {
                IdentificationEvent.Loading -> {
                    loadingDialog.show2()
                }
                IdentificationEvent.Completed -> {
                    loadingDialog.hide()
                }
                is IdentificationEvent.Error -> {
                    ToastUtil.showShort(context, it.message)
                }
            }
        }.launchIn(viewLifecycleScope)

        viewModel.authInfo.onEach {
            contentView.bindCompanyInfo(it, isShowAuthIng)
            // For example, status 0 with isShowAuthIng false hides the recommend section, while
            // status 0 with isShowAuthIng true still loads the list, using an empty id if the
            // company id is null.
            if (it.status == 1 || isShowAuthIng) {
                // Recommendations are only loaded for authenticated companies or while authentication is pending
                viewModel.getCompanySameTradeList(it.id ?: "")
            } else {
                contentView.setRecommendMode(false)
            }
        }.launchIn(viewLifecycleScope)

        viewModel.sameTradeList.onEach {
            contentView.setRecommendTrades(it)
        }.launchIn(viewLifecycleScope)

        viewModel.monitorEvents.onEach {
            when (it) {
                is MonitorEvent.AddMonitorOverLimit -> showAddFailure(it.addMonitorResult)
                is MonitorEvent.AddMonitorSuccess -> showAddSuccess(it.addMonitorResult, it.tradeBean)
                is MonitorEvent.DeleteMonitorSuccess -> showCancelSuccess(it.tradeBean)
            }
        }.launchIn(viewLifecycleScope)

        // The row is not changed here; its state flips only when the matching success event
        // arrives through monitorEvents.
        contentView.recommendSameTradeLayout.setClickMonitorListener {
            if (it.isAlreadyMonitor) {
                viewModel.deleteMonitor(it)
            } else {
                viewModel.addMonitor(it)
            }
        }

    }

    override fun initViews() {}

    private fun showAddFailure(addMonitorResult: AddMonitorResultBean) {
        // The toast has the icon title from buildMonitorFailTip and a body built by
        // buildLimitSpan; a null appRiskMgrUrl becomes an empty link target.
        requireActivity().showTitleToast(
            buildMonitorFailTip(),
            buildLimitSpan(addMonitorResult.appRiskMgrUrl.orEmpty(), addMonitorResult.enterpriseLimit),
        )
    }

    private fun buildMonitorFailTip(): SpannableStringBuilder {
        val iconSize = resources.getDimensionPixelSize(R.dimen.common_4)
        val iconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.icon_toast_tip_view)
        // The bounds run from x 0 to common_36 and from y -common_4 to common_32, so the icon is
        // shifted up by common_4 relative to the text.
        iconDrawable?.setBounds(
            0, -iconSize,
            resources.getDimensionPixelSize(R.dimen.common_36),
            resources.getDimensionPixelSize(R.dimen.common_32)
        )
        // The placeholder text "icon" is replaced by the tip drawable
        val textSpan = SpannableStringBuilder("icon").also {
            if (iconDrawable != null) {
                // The span covers indices 0 to 4, exactly the four characters of "icon"; if the
                // drawable is missing, the literal word stays visible.
                it.setSpan(ImageSpan(iconDrawable), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textSpan.append("  添加监控失败")

        return textSpan
    }

    private fun buildLimitSpan(url: String, limitNum: Int?): SpannedString {
        val sign = "已达监控企业上限${limitNum}家，请前往【监控任务管理】"
        val pattern = Pattern.compile("【监控任务管理】")
        val m = pattern.matcher(sign)

        // The builder is copied into an immutable SpannedString before it is returned.
        return SpannedString(SpannableStringBuilder().also {
            it.append(sign)
            // The phrase appears once in sign, so the loop sets a single clickable span over the
            // bracketed text.
            while (m.find()) {
                it.setSpan(UrlClickableSpan(url), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        })
    }

    class UrlClickableSpan(private val url: String) : ClickableSpan() {

        /**
         * Opens the stored url through the app route with the openWebView title, using the tapped
         * view's context.
         */
        override fun onClick(widget: View) {
            RouteBuilder("qzd://app/bs/open")
                .setContext(widget.context)
                .putTitle("openWebView")
                .putExtra("url", url)
                .start()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Applied after the default link styling, so only the color is replaced and any
            // underline set by the superclass remains.
            ds.color = Color.parseColor("#3981F4")
        }
    }

    private fun showAddSuccess(addMonitorResult: AddMonitorResultBean, tradeBean: BindCompanyTradeBean) {
        // The shared bean is mutated in place before the row is redrawn, so the next tap reads
        // isAlreadyMonitor from the new value.
        tradeBean.isMonitor = 1
        contentView.recommendSameTradeLayout.updateTrade(tradeBean)

        // Remaining capacity is the limit minus the current count, e.g. a limit of 50 with 12
        // monitored gives 38.
        val canMonitorCount = BigDecimal(addMonitorResult.enterpriseLimit)
            .subtract(BigDecimal(addMonitorResult.enterpriseTaskCount))
        ToastUtils.showShortToastIfNotEmpty(
            requireContext(),
            "添加成功！已监控${addMonitorResult.enterpriseTaskCount}家企业，还可以监控${canMonitorCount}家企业"
        )
    }

    private fun showCancelSuccess(tradeBean: BindCompanyTradeBean) {
        tradeBean.isMonitor = 0
        contentView.recommendSameTradeLayout.updateTrade(tradeBean)
        ToastUtils.showShortToastIfNotEmpty(
            requireContext(),
            "取消监控成功"
        )
    }
}
