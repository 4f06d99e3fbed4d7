package com.rallato.clientapp.bind

import android.widget.FrameLayout
import com.rallato.client.identification.CommonTitleFragmentActivity

class BindCompanyResultActivity : CommonTitleFragmentActivity<FrameLayout>() {
    override fun initData() {

    }

    // A fixed id lets a restored result fragment find its container again, so initView need not
    // add a second one.
    override fun createContentView(): FrameLayout = createFixedContentLayout()

    override fun initView() {
        setTitle("", com.rallato.client.identification.R.mipmap.common_left_close)
        // The activity's intent extras are handed to the result fragment unchanged as its
        // arguments.
        val fragment = BindCompanyResultFragment().also {
            it.arguments = intent.extras
        }
        if (supportFragmentManager.findFragmentByTag("BindCompanyResultFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(content.id, fragment, "BindCompanyResultFragment")
                .commitAllowingStateLoss()
        }
    }

    override fun initListener() {

    }
}
