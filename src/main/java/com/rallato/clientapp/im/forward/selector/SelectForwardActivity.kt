/*
 * Hosts SelectForwardContactFragment in the single fragment layout and passes it the activity's
 * mQZDContext as arguments.
 */
package com.rallato.clientapp.im.forward.selector

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.container.simple.SingleFragmentActivity
import com.rallato.clientapp.im.R

class SelectForwardActivity : SingleFragmentActivity() {


    override fun createViewByLayoutId(): Int {
        return R.layout.activity_single_fragment
    }


    override fun createFragment(fragmentCreater: Fragment.() -> Unit) {

        val fragment: Fragment = SelectForwardContactFragment()
        // Arguments are set before the fragment goes to fragmentCreater, since a fragment's
        // arguments cannot be replaced once its state is saved.
        fragment.arguments = mQZDContext.toArguments<Bundle>()
        fragmentCreater.invoke(fragment)

    }
}
