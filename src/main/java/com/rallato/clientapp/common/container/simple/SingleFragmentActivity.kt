package com.rallato.clientapp.common.container.simple

import androidx.fragment.app.Fragment
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.rallato.clientapp.common.R
import op.Initializable

/**
 * A page that shows one fragment. Its layout (activity_single_fragment by default; a subclass's
 * own layout must hold the same container) gets the fragment that [createFragment] hands back,
 * which may come later, for example after a request.
 */
abstract class SingleFragmentActivity : BaseActivity() {

    override fun createViewByLayoutId(): Int = R.layout.activity_single_fragment

    /** Builds the page's fragment and passes it to [fragmentCreater], now or later. */
    abstract fun createFragment(fragmentCreater: (fragment: Fragment) -> Unit)

    /** Hands [block] the setter that puts a fragment into the container (a later session's fragment). */
    fun fetchFragment(block: (setFragment: (Fragment) -> Unit) -> Unit) {
        block { fragment ->
            if (!isFinishing) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.single_fragment_container, fragment)
                    .runOnCommit { fragment.prepare() }
                    .commitAllowingStateLoss()
            }
        }
    }

    /** As FragmentLoader prepares a committed fragment: its onInit, then it is the visible one. */
    private fun Fragment.prepare() {
        (this as? Initializable)?.onInit()
        userVisibleHint = true  // the page's only fragment is the visible one
    }

    /** Asked after initView, so the views a subclass looks up there already exist. */
    override fun initData() {
        super.initData()
        createFragment { fragment ->
            if (!isFinishing) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.single_fragment_container, fragment)
                    .runOnCommit { fragment.prepare() }
                    .commitAllowingStateLoss()
            }
        }
    }
}
