package com.rallato.clientapp.bind

import android.widget.FrameLayout
import com.rallato.client.identification.CommonTitleFragmentActivity

class BindCompanyResultActivity : CommonTitleFragmentActivity<FrameLayout>() {
    override fun initData() {

    }

    override fun createContentView(): FrameLayout =createContentLayout()

    override fun initView() {
        setTitle("", com.rallato.client.identification.R.mipmap.common_left_close)
        // The activity's intent extras are handed to the result fragment unchanged as its
        // arguments.
        val fragment = BindCompanyResultFragment().also {
            it.arguments = intent.extras
        }
        supportFragmentManager.beginTransaction()
            .add(content.id, fragment, "BindCompanyResultFragment")
            .commitAllowingStateLoss()
    }

    override fun initListener() {

    }
}
