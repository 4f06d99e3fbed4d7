/*
 * Shows the company management tabs below the title bar and closes itself when a logout event
 * arrives.
 */
package com.rallato.clientapp.management

import android.view.ViewGroup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.clientapp.common.LoginState

/**
 * 管理企业的页面（绑定，认证，授权）
 */
class CompanyManagerListActivity : CommonTitleFragmentActivity<CompanyManagerLayout>() {

    override fun createContentView(): CompanyManagerLayout {
        return CompanyManagerLayout(this).apply {
            layoutParams = ViewGroup.MarginLayoutParams(-1, -1).apply {
                // A top margin equal to the title bar height keeps the content from sitting under
                // the bar.
                topMargin = titleView.titleHeight
            }
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        // 如果退出
        LiveEventBus.get<Any>("login_state").observe(this) {
            if (it == LoginState.LOGIN_OUT) {
                finish()
            }
        }
    }

    override fun initView() {
        setTitleText("管理企业")
    }

}
