/*
 * Screen shown when the user may not view enterprise cases. It lets them notify a company
 * administrator. The first tap on the notice button fetches the admin list and caches it in
 * admins, and later taps open the picker from that cache. Picking an entry sends that admin's
 * identifier to the notice endpoint. Both requests are added to compositeDisposable, and each
 * outcome is shown as a toast.
 */
package com.rallato.clientapp.rallato.overview

import android.content.Context
import android.content.Intent
import android.view.View
import dialog.TextLimiter
import app.util4.orDefault
import util.toNonNullString
import com.rallato.clientapp.common.common.setupActivityActionBarTitle
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.overview.bean.CompanyAdminBean
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.to
import network2.apiService
import network2.convertTo

class ServiceOverViewNoPermissionActivity : BaseActivity() {

    companion object Launcher {

        fun start(context: Context) {
            val intent = Intent(context, ServiceOverViewNoPermissionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_service_over_view_no_permission
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.notice_btn).setOnClickListener {
            // If the server returned an empty list, the cache stays empty, so every tap fetches
            // the list again.
            if (admins.isNotEmpty()) showAdminPicker()
            else loadAdminList()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        setupActivityActionBarTitle(rootView, "企业案件")

    }

    //<editor-fold desc="administrator select">
    private val admins: MutableList<CompanyAdminBean> by lazy {
        mutableListOf<CompanyAdminBean>()
    }

    private fun loadAdminList() {
        apiService().request(
            "/qzd-bff-app/qzd/v1/company/authentication/adminUserList",
            emptyMap()
        )
            .convertTo(CompanyAdminBean.CompanyAdminWrapBean::class.java)
            .map { it.data }
            .subscribe({
                // Items are added only when the cache was empty before the request, so this path
                // does not duplicate entries.
                admins.addAll(it)
                if (it.isNotEmpty()) {
                    showAdminPicker()
                }
            }, {
                // A failure with no message still shows the fallback text "未知错误".
                toastMsg(it.message.orDefault("未知错误"))
            })
            .to(compositeDisposable)
    }

    private fun showAdminPicker() {
        // The picker is built from admins itself, so options1 indexes straight into the same list.
        // The other option values are ignored.
        TextLimiter.showPicker(this, admins, { options1, option2, options3, v ->
            sendAdminNotice(admins[options1].identifier.toNonNullString())
        }, 0)
    }

    private fun sendAdminNotice(identify: String) {

        val params = hashMapOf<String, String>()
        params["admin"] = identify

        apiService().request(
            "/qzd-bff-app/qzd/v1/company/authentication/sendIprApplyMsgToAdmin",
            params
        )
            .convertTo(StringBean::class.java)
            .map { it.data }
            .subscribe({
                // Success is reported without looking at the returned data.
                toastMsg("通知成功")
            }, {
                toastMsg(it.message.orDefault("未知错误"))
            })
            .to(compositeDisposable)
    }
    //</editor-fold>
}
