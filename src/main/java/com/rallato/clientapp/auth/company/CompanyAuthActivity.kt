/*
 * Shows a titled company authentication screen that hosts one fragment and passes the intent
 * extras to it as arguments.
 */
package com.rallato.clientapp.auth.company

import android.widget.FrameLayout
import com.rallato.client.identification.CommonTitleFragmentActivity

/**
 * 类描述：企业认证页面
 */
class CompanyAuthActivity : CommonTitleFragmentActivity<FrameLayout>() {
    override fun createContentView(): FrameLayout = createFixedContentLayout()

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initView() {
        setTitleStr("企业认证")

        // A recreated activity restores the tagged fragment, so adding it again would stack a
        // duplicate.
        if (supportFragmentManager.findFragmentByTag("CompanyAuthFragment") != null) return
        supportFragmentManager.beginTransaction().add(content.id, CompanyAuthFragment().apply {
            // Lets the add go ahead after state is saved, though it may then be lost.
            arguments = intent.extras }, "CompanyAuthFragment").commitAllowingStateLoss()
    }
}
