/*
 * Hosts a CompanyManagerListFragment under the title bar. The fragment receives the intent's
 * extras as its arguments, or, when there are none, defaults for the auth list without the top
 * section.
 */
package com.rallato.clientapp.management

import app.analytics.route.openCompanyAuth
import android.os.Bundle
import android.util.ArrayMap
import android.widget.FrameLayout
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.R

/**
 * 企业实名认证管理页面
 */
class CerManagementActivity : CommonTitleFragmentActivity<FrameLayout>() {
    override fun initView() {
        setTitleText("企业认证")
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = CompanyManagerListFragment().apply {
            // When the fragment reports a positive value, a title menu appears that opens company
            // authentication with the businessSource report parameter.
            setPageChangeListener {
                if (it > 0) {
                    // 当有认证的企业的时候，显示添加按钮
                    setMenu(getString(R.string.auth_new_company_str)) {
                        val businessSource = "APP我的-企业认证页-认证企业引导"
                        val params = ArrayMap<String, String>()
                        params["businessSource"] = businessSource
                        this@CerManagementActivity.openCompanyAuth(reportParameterMap = params)
                    }
                }
            }
        }
        var arg = intent.extras
        // Extras, when present, are passed through unchanged; the defaults apply only when the
        // intent carries none.
        if (arg == null) {
            arg = Bundle()
            arg.putInt("type", CompanyManagerType.AUTH_TYPE.value)
            arg.putBoolean("isShowTop", false)
            arg.putString("businessSource", "APP我的-企业认证页-认证企业引导")
        }
        fragment.arguments = arg
        // commitAllowingStateLoss lets the add proceed even if the activity state has already been
        // saved.
        transaction.add(content.id, fragment, "CompanyManagerListFragment").commitAllowingStateLoss()
    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun createContentView(): FrameLayout = createContentLayout()
}
