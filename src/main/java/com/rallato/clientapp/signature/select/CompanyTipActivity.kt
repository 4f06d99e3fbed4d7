/*
 * Shows one of two full-screen views under a common title, picked by the intent's activity type: a
 * company-info view with a join action, or a tip view with a title and a subtitle. initView reads
 * the extras and attaches the view. initData fills it, either with fixed texts or by loading the
 * company info for the credit code and binding it into the join view.
 */
package com.rallato.clientapp.signature.select

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.analytics.route.CompanyTipType
import app.analytics.route.openAssociatedCompany
import app.util4.StringUtils
import app.util4.orDefault
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.company.mvi.CompanyAuthApi
import com.rallato.clientapp.signature.select.layout.JoinCompanyAlreadyExistLayout
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class CompanyTipActivity : CommonTitleFragmentActivity<FrameLayout>() {

    private var creditCode: String? = null
    /**
     * initView overwrites this with the intent extra, which is 0 when the extra is absent.
     */
    private var activityType: Int = CompanyTipType.PreAuth.value
    private val viewModel by lazy { CompanyAuthApi() }
    /**
     * Built lazily, so it exists only once it is attached or bound. Tapping join passes on
     * whatever company name the view shows at that moment.
     */
    private val joinLayout: JoinCompanyAlreadyExistLayout by lazy {
        JoinCompanyAlreadyExistLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            tvJoin.setOnClickListener {
                this@CompanyTipActivity.openAssociatedCompany(tvCompanyName.text.toString())
            }
        }
    }
    private val tipLayout: CompanyTipLayout by lazy {
        CompanyTipLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
        }
    }

    override fun createContentView(): FrameLayout = createContentLayout()

    override fun initData() {
        // A type that matches no branch leaves the attached view with no data.
        when (activityType) {
            CompanyTipType.PreAuth.value -> {
                tipLayout.setTitles("该权益在企业认证通过后开放", "一个工作日内完成审核")
            }
            CompanyTipType.CompanyAlreadyExist.value -> {
                getCompanyInfo()
            }
            CompanyTipType.CompanyAlreadyCreate.value -> {
                tipLayout.setTitles("该企业已提交认证申请", "正在等待人工审核")
                // This case has no rights section. Hiding it makes the layout move the back button
                // up under the contact line.
                tipLayout.hideRights()
            }
        }

    }

    override fun initListener() {
        tipLayout.tvBack.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        intent?.run {
            // A missing code becomes an empty string rather than null, so the null guard in
            // getCompanyInfo does not stop a request for it.
            creditCode = getStringExtra("unifiedCreditCode").orDefault("")
            activityType = getIntExtra("activityType",0)
        }
        // Only type 1 attaches the join view; every other value attaches the tip view.
        if(activityType == 1){
            content.addView(joinLayout)
        }else{
            content.addView(tipLayout)
        }
        setTitleText(StringUtils.getResString(this, R.string.company_auth_result_tip_11_str))
    }


    /**
     * A null credit code returns with no request. A null data field binds nothing, and any error
     * shows its message as a short toast. The flow is launched in lifecycleScope, so it is
     * cancelled when the activity is destroyed.
     */
    private fun getCompanyInfo() {
        viewModel
            .getCompanyBaseInfo(creditCode?: return)
            .map { it.data }
            .onEach { res ->
                res?.let { joinLayout.bindCompanyInfo(it) }
            }
            .catch {
                ToastUtil.showShort(this@CompanyTipActivity, it.message)
            }
            .launchIn(lifecycleScope)
    }
}
