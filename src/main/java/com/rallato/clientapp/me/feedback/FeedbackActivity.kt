package com.rallato.clientapp.me.feedback

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.container.simple.SingleFragmentActivity

/**
 * The host of the feedback screens that app.common.FeedbackNavigator opens: it shows the
 * fragment named by [EXTRA_FRAGMENT] with the arguments in [EXTRA_ARGS].
 */
class FeedbackActivity : SingleFragmentActivity() {

    override fun createFragment(fragmentCreater: (fragment: Fragment) -> Unit) {
        val name = intent.getStringExtra(EXTRA_FRAGMENT) ?: FeedbackHomeFragment::class.java.name
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
        fragment.arguments = intent.getBundleExtra(EXTRA_ARGS) ?: Bundle()
        fragmentCreater(fragment)
    }

    companion object {
        const val EXTRA_FRAGMENT = "fragment"
        const val EXTRA_ARGS = "args"
    }
}
