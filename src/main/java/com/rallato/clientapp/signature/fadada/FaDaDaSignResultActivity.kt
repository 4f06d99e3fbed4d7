/*
 * Hosts FaDaDaESignResultFragment under the title 电子签章 and hands it this activity's intent extras,
 * such as accountType.
 */
package com.rallato.clientapp.signature.fadada

import android.widget.FrameLayout
import com.rallato.client.identification.CommonTitleFragmentActivity

class FaDaDaSignResultActivity : CommonTitleFragmentActivity<FrameLayout>() {

    override fun createContentView(): FrameLayout = createFixedContentLayout()

    override fun initView() {
        setTitleText("电子签章")
        // When the tagged fragment already exists, as after recreation, no second copy is added.
        if (supportFragmentManager.findFragmentByTag("ElectronicSignResultCopyFragment") != null) return
        supportFragmentManager.beginTransaction().add(content.id, FaDaDaESignResultFragment().apply {
            arguments = intent.extras
        }, "ElectronicSignResultCopyFragment").commitAllowingStateLoss()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

}
