package com.rallato.clientapp.me.feedback

import android.os.Bundle
import android.view.View
import app.fragment.replaceActivityFragment
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.rallato.clientapp.common.R

/**
 * The host of the feedback screens that app.common.FeedbackNavigator opens: it shows the
 * fragment named by [EXTRA_FRAGMENT] with the arguments in [EXTRA_ARGS] (loaded the app's way,
 * with the visible hint that starts a fragment's data load).
 */
class FeedbackActivity : BaseActivity() {

    override fun createViewByLayoutId(): Int = R.layout.activity_single_fragment

    override fun initView(rootView: View) {
        super.initView(rootView)
        val name = intent.getStringExtra(EXTRA_FRAGMENT) ?: FeedbackHomeFragment::class.java.name
        replaceActivityFragment({
            supportFragmentManager.fragmentFactory.instantiate(classLoader, name).apply {
                arguments = intent.getBundleExtra(EXTRA_ARGS) ?: Bundle()
            }
        }, name, R.id.single_fragment_container)
    }

    companion object {
        const val EXTRA_FRAGMENT = "fragment"
        const val EXTRA_ARGS = "args"
    }
}
