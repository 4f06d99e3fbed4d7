/*
 * Hosts a single PushHistoryFragment. The activity's mQZDContext, converted to a Bundle, becomes
 * the fragment arguments, from which the fragment reads channelId and channelName.
 */
package com.rallato.im.push.history

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.container.simple.SingleFragmentActivity
import app.ui4.QzdContext

class PushHistoryActivity : SingleFragmentActivity() {
    override fun createFragment(fragmentCreater: (fragment: Fragment) -> Unit) {
        val fragment = PushHistoryFragment()
        fragment.arguments = QzdContext.toBundle(mQZDContext)
        fragmentCreater(fragment)
    }
}
