/*
 * Hosts a single ForwardFragment, passing it the activity's mQZDContext as a bundle of arguments
 * through the container's creation callback.
 */
package com.rallato.clientapp.im.forward

import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.container.simple.SingleFragmentActivity

/**
 *  @desc : 转发Activity
 */
class ForwardActivity : SingleFragmentActivity() {
    override fun createFragment(fragmentCreater: ((Fragment) -> Unit)) {
        fragmentCreater(ForwardFragment().apply {
            arguments = mQZDContext.toBundle()
        })
    }
}
