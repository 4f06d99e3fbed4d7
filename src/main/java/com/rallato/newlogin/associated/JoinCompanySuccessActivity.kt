/*
 * Shows the result of a request to join a company. It reads the company id and name from the
 * launching intent, shows the name, and fetches the users who have permission for that company,
 * showing at most three of them one per line. start builds the intent whose extras onBeforeCreate
 * reads, and the request sends the companyId taken from those extras. The back view and the done
 * button both just close the screen.
 */
package com.rallato.newlogin.associated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.util4.LogUtils
import com.rallato.clientapp.common.common.api.bean.BeanSerializableList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.newlogin.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import network2.HttpClient

/**
 * 申请加入企业 申请成功界面
 */
class JoinCompanySuccessActivity : BaseActivity() {
    private lateinit var company_name_tv: TextView
    private lateinit var over_btn: TextView
    private lateinit var manager_list_tv: TextView
    var tv_actionbar_back: View? = null

    private var companyId: String = ""
    private var companyName: String = ""

    companion object {
        /**
         * The extra keys "companyId" and "companyName" must match the keys read in onBeforeCreate.
         */
        fun start(context: Context, companyId: String, companyName: String) =
                context.startActivity(
                        Intent(context, JoinCompanySuccessActivity::class.java).putExtra("companyId", companyId).putExtra("companyName", companyName)
                )
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // A missing extra falls back to an empty string, so the request is still sent, with an
        // empty companyId.
        companyId = intent?.getStringExtra("companyId") ?: ""
        companyName = intent?.getStringExtra("companyName") ?: ""
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_joni_company_success_layout
    }

    override fun initData() {
        super.initData()
        loadHasPermissionUsers()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        company_name_tv = findViewById(R.id.company_name_tv)
        over_btn = findViewById(R.id.over_btn)
        manager_list_tv = findViewById(R.id.manager_list_tv)

        // The back view is nullable, and initListener uses a safe call, so a layout without it
        // simply gets no back handler.
        tv_actionbar_back = rootView.findViewById(R.id.tv_actionbar_back)

        val actionbarTitleTv = rootView.findViewById<TextView>(R.id.tv_actionbar_title)
        actionbarTitleTv.setText(R.string.apply_action_bar_title)

        company_name_tv.text = companyName
    }

    override fun initListener() {
        super.initListener()

        tv_actionbar_back?.setOnClickListener {
            finish()
        }

        over_btn.setOnClickListener {
            finish()
        }
    }

    // 获取企业管理员列表
    private fun loadHasPermissionUsers() {
        val map = mutableMapOf<String, String>()
        map["companyId"] = companyId

        // Posts {"companyId": id} as JSON, converts the reply to WrapperUserInfoModel and keeps
        // only the first three strings, so a reply listing five users shows three.
        val obser = HttpClient.convert(HttpClient.api().postJson("/qzd-bff-app/qzd/v1/company/invite/getHasPermissionUserListByCode", map), UserInfoModel.WrapperUserInfoModel::class.java)
                .map {
                    return@map it.data.take(3)
                }

        // The empty error handler ignores failures and leaves manager_list_tv unchanged. The
        // subscription is added to compositeDisposable along with the activity's other
        // subscriptions.
        obser.subscribe({
            // For example, ["A", "B"] becomes "A\nB", and an empty list clears the text.
            val joinText = it.joinToString(separator = "\n")
            LogUtils.log("JoniCompanySuccessActivity", "joinText:%s", joinText)
            manager_list_tv.text = joinText
        }, {
        }).addTo(compositeDisposable)
    }

    /*
    *接口涉及
    *获取企业管理员列表
    */
    class UserInfoModel : IApiBean {
        /**
         * This is the response body for the user list, whose data field is a plain list of
         * strings.
         */
        @StabilityInferred(parameters = 0)
        class WrapperUserInfoModel(override var data: List<String>) : BeanSerializableList<String>()
    }
}
