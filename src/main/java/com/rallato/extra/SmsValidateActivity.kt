/*
 * Hosts SmsValidateFragment, gives it the "bundle" extra of the launching intent as its arguments
 * and tags it "SmsValidateActivity"; it is added only on first creation, because a restored
 * fragment comes back on its own.
 */
package com.rallato.extra

import android.os.Bundle
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity
import com.rallato.login.fragment.SmsValidateFragment

class SmsValidateActivity : FragmentRudenessActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(contentLayout.id, SmsValidateFragment().apply {
                arguments = intent.getBundleExtra("bundle")
            }, "SmsValidateActivity")
            .commitAllowingStateLoss()
    }
}
