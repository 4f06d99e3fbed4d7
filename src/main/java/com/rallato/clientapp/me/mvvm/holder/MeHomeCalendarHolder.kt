/*
 * Shows the policy calendar card in the MeHome list and lets the user page between months. bind
 * stores the month from the data as both the real and the displayed month and points the calendar
 * view at it. Month changes from the calendar view or the back-to-today button switch the card to
 * loading and post the item view type with the chosen year and month on the MeHomeItemClick bus.
 * Both bind and bindPartial end in renderState, which picks the label, loading or error view from
 * the item's type.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.util4.ClickGuard
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.me.databinding.HolderHomeMeCalendarBinding
import com.rallato.clientapp.me.mvvm.bean.PolicyCalendarBean
import com.rallato.clientapp.me.stay.navigate2OpenStayDialog
import app.router4.openWebView
import com.tencent.mars.xlog.Log
import mehome.CalendarCardItem
import mehome.MeHomeCalendarBase
import mehome.MeHomeCalendarBean
import mehome.MeHomeCalendarErrorBean
import mehome.MeHomeLoadingBean
import stay.model.StayParamBean
import java.math.BigDecimal
import java.math.RoundingMode

class MeHomeCalendarHolder(
    binding: HolderHomeMeCalendarBinding
) : MeHomeHolder<HolderHomeMeCalendarBinding, CalendarCardItem>(binding) {
    /**
     * 月份支持切换，保存真实日历月份
     */
    private var currentYear: Int = 0
    private var currentMonth: Int = 0

    /**
     * 已展示日历月份
     */
    private var displayedYear: Int = 0
    /**
     * bind starts these equal to the current month, and every month switch updates them; the error
     * reload button resends them, so a retry asks for the month on screen rather than today's.
     */
    private var displayedMonth: Int = 0

    init {
        bindListeners()
    }

    private fun bindListeners() = with(binding.root) {
        // 回到今日
        back2CurrentMonthTv.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // Moves the calendar view back first, because onCalendarMonthChanged only updates
            // state and posts the event; it does not move the view.
            setCalendarMonth(currentYear, currentMonth)
            onCalendarMonthChanged(currentYear, currentMonth)
        }
        // 切换月份
        policyCalendarView.calendarCallback = { year, month ->
            onCalendarMonthChanged(year, month)
        }
        // 查看详情
        policyCalendarLabel.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            asCalendarItem()?.let {
                // asCalendarItem is null while loading or error data is bound, so the click does
                // nothing then; a null jumpUrl is passed on as an empty string.
                context.openWebView(it.calendarBean.jumpUrl.orEmpty())
            }
        }
        // 查看全部
        moreTv.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            asCalendarItem()?.let {
                context.openWebView(it.calendarBean.searchMoreJumpUrl.orEmpty())
            }
        }
        hintMoreTv.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            (context as? AppCompatActivity)?.let {
                // The tag list holds the project name when calendar data with a name is bound, and
                // stays empty otherwise.
                val tagList = arrayListOf<String>().apply {
                    (currentData as? MeHomeCalendarBean)?.calendarBean?.projectName?.let { add(it) }
                }
                navigate2OpenStayDialog(
                    it,
                    StayParamBean(
                        code = "90290",
                        pageTitle = "政策日历",
                        projectSource = tagList,
                    )
                )
            }
        }
        // 重加载
        stateView.errorReloadBtn.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            showLoadingState()
            LiveEventBus.get<Any>("MeHomeItemClick")
                .post(itemViewType to intArrayOf(displayedYear, displayedMonth))
        }
    }

    /**
     * The card shows loading first, then records the month so a reload retries it, then sets the
     * back button, and last posts the year and month.
     */
    private fun onCalendarMonthChanged(year: Int, month: Int) {
        binding.root.showLoadingState()
        setDisplayedMonth(year, month)
        updateBackToCurrentButton(isCurrentMonth = currentMonth == month)
        LiveEventBus.get<Any>("MeHomeItemClick")
            .post(itemViewType to intArrayOf(year, month))
    }

    private fun updateBackToCurrentButton(isCurrentMonth: Boolean) {
        binding.root.back2CurrentMonthTv.visibility =
            if (isCurrentMonth) View.GONE else View.VISIBLE
    }

    private fun setCalendarMonth(year: Int, month: Int) {
        binding.root.policyCalendarView.setYearMonth(year, month)
    }

    private fun setDisplayedMonth(year: Int, month: Int) {
        displayedYear = year
        displayedMonth = month
    }

    @SuppressLint("SetTextI18n")
    private fun bindPolicyCalendarLabel(data: PolicyCalendarBean) = with(binding.root) {
        val config = data
        // Label: 项目名称
        policyCalendarLabel.titleTv.text = config.projectName
        // 补贴最高金额
        policyCalendarLabel.subsidyTv.text = data.projectSubsidy.run {
            // Example: 5000 divides to 0.5, which is below 1, so the original 5000 is kept and
            // shown as 5000万; 12345 gives 1.2345, rounded half-up to 1.23亿; 20000 gives 2.00,
            // stripped to 2亿. The BigDecimal is built from the float's string form.
            maxSubsidyMoney?.toFloat()?.run {
                var money: Float = this / 10000
                val unit: String = if (money < 1) {
                    money = this
                    "万"
                } else {
                    "亿"
                }

                "补贴金额最高${
                    BigDecimal(money.toString())
                        .setScale(2, RoundingMode.HALF_UP)
                        .stripTrailingZeros().toPlainString()
                }$unit"

            } ?: run {
                // With no maximum amount, defaultContent is used, or an empty string if that is
                // null too.
                defaultContent

            } ?: ""
        }
        // 企业补贴数
        data.subsidyCompanyCount?.takeIf { it.toInt() > 0 }?.toInt()?.let {
            policyCalendarLabel.allowEnterpriseCountTv.text = "已有${it}家企业申报获批"
            policyCalendarLabel.allowEnterpriseCountTv.visibility = View.VISIBLE

        } ?: run {
            policyCalendarLabel.allowEnterpriseCountTv.visibility = View.GONE
        }
        // 标签列表
        policyCalendarLabel.labelList = data.advantageContent.orEmpty()
    }

    private fun asCalendarItem(): MeHomeCalendarBean? {
        return currentData as? MeHomeCalendarBean
    }

    private fun renderState(data: CalendarCardItem) {
        val root = binding.root
        when (data) {
            is MeHomeCalendarBean -> {
                bindPolicyCalendarLabel(data.calendarBean)
                root.hideStateView()
            }

            is MeHomeLoadingBean -> {
                root.showLoadingState()
            }

            is MeHomeCalendarErrorBean -> {
                root.showErrorState()
            }
        }
    }

    override fun bind(data: CalendarCardItem) {
        Log.d(TAG, "updateData data:$data")
        // 数据
        if (data is MeHomeCalendarBase) {
            data.year.let {
                currentYear = it
                displayedYear = it
            }
            data.month.let {
                currentMonth = it
                displayedMonth = it
            }
            updateBackToCurrentButton(isCurrentMonth = true)
            setCalendarMonth(currentYear, currentMonth)
        }
        // 状态
        renderState(data)
    }

    /**
     * Payload updates only re-render the state, so the displayed month, calendar position and back
     * button stay as the user left them.
     */
    override fun bindPartial(data: CalendarCardItem, payload: List<Any>) {
        val strPayload = payload.joinToString()
        Log.d(TAG, "updatePortion data:$data payload:$strPayload")

        // 状态
        renderState(data)
    }

    companion object {
        private const val TAG = "MeHomeCalendarHolder"
    }
}
