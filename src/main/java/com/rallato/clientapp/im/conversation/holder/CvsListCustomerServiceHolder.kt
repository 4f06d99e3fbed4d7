package com.rallato.clientapp.im.conversation.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.config.LoginProvider
import app.util4.ClickGuard
import app.util4.DateUtils
import app.util4.ImageLoader
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.bean.CvsListCustomerServiceBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * @desc 客服 服务号 holder
 */
class CvsListCustomerServiceHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int
) : BaseViewHolder<CvsListCustomerServiceBean>(parent, layoutId) {

    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var timeView: TextView
    private lateinit var tipView: TextView

    /**
     * The icon, title and badge visibility are set once here because this row always stands for
     * the same entry. bindData changes only the summary, time and unread count.
     */
    override fun initView(rootView: View) {
        iconView = rootView.findViewById(R.id.cvs_item_push_iv)
        titleView = rootView.findViewById(R.id.cvs_item_push_title_tv)
        contentView = rootView.findViewById(R.id.cvs_item_push_summary_tv)
        timeView = rootView.findViewById(R.id.cvs_item_push_time_tv)

        val unreadTipView = rootView.findViewById<View>(R.id.cvs_item_push_unread_tip_iv)
        // This row never uses the dot indicator. The numeric badge below is used instead.
        unreadTipView.isVisible = false

        tipView = rootView.findViewById(R.id.cvs_item_unread_count_tv)

        ImageLoader.loadResourceAllCache(rootView.context, R.drawable.ic_cvs_list_customer_service, iconView)
        titleView.text = "示例官方客服"
        contentView.text = "示例助手在线等候您的咨询"
        // The badge starts visible. bindData hides it when total is null or zero.
        tipView.isVisible = true
    }

    override fun initListener(rootView: View) {
        rootView.setOnClickListener {
            //忽略快速重复点击
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // Tracking runs before the login check, so clicks by logged-out users are counted too.
            trackButtonClick(titleView.text.toString())
            if (LoginProvider.providerHelper.provider.isLoggedIn()) {
                openCustomerH5(it.context)
            } else {
                mContext.openLogin()
            }
        }
    }

    private fun trackButtonClick(buttonName: String) {
        SC_EVENT_00079().let { e ->
            e.buttonName = buttonName
            e.moduleName = "消息"
            e.pageTitle = "APP消息首页"
            e.pageName = mContext::class.java.name
            e.requirement_id = "145"
            e.track_sign = "ageneral.b977.click.SC_EVENT_00079"
            SensorsTracker.track(e)
        }
    }

    private fun openCustomerH5(context: Context) {
        val param = CustomerH5Param().apply {
            pageName = mQZDContext.getFragment()?.javaClass?.name
            pageTitle = "APP消息列表页"
            expertPageSource = "APP消息-消息列表页-客服"
            sourceData = "90097"
            track_sign = "ageneral.click.SC_CONSULT_EVENT.18008"
            requirement_id = "116"
        }
        openCustomerService(context, param)
    }

    override fun update(data: CvsListCustomerServiceBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // With payloads, only the first payload that is a CvsListCustomerServiceBean is bound. If
        // none matches, nothing is rebound. Without payloads, the full data is bound.
        val bean = if (payloads.isNotEmpty()) {
            payloads.firstOrNull { it is CvsListCustomerServiceBean }
                ?.let { it as? CvsListCustomerServiceBean }
        } else {
            data
        }
        bean?.let { bindData(it) }
    }

    private fun bindData(data: CvsListCustomerServiceBean) {
        val content = data.content
        // Blank content and VIP users both fall back to the default greeting, so VIP users never
        // see the server summary.
        contentView.text =
            if (content.isNullOrBlank().not() && LoginProvider.providerHelper.provider.isVipUser().not()) {
                data.content
            } else {
                "示例助手在线等候您的咨询"
            }

        val createTime = data.createTime
        if (createTime != null) {
            val time = createTime.toLong()
            // A zero or negative time still sets the text but hides the view.
            timeView.isVisible = time > 0
            timeView.text = DateUtils.formatChatTime(time)
        } else {
            timeView.isVisible = false
        }

        //未读的数量处理展示
        val total = data.total ?: 0
        // Counts above 99 are capped, so 150 shows "99+".
        if (total > 99) {
            tipView.text = "99+"
        } else {
            tipView.text = data.total.toString()
        }
        // A null total counts as 0 here, so the badge is hidden whatever text was set above.
        tipView.isVisible = (data.total ?: 0) > 0
    }
}
