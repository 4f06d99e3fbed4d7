/*
 * Test host that shows CompletePersonFragment in the content layout, with arguments built by
 * buildTicketBundle.
 */
package com.rallato.extra

import android.os.Bundle
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity
import com.rallato.login.buildTicketBundle
import com.rallato.login.completeinfo.CompletePersonFragment

class LoginModuleTestActivity : FragmentRudenessActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a duplicate.
        if (savedInstanceState != null) return
        val companyFragment = CompletePersonFragment()
        companyFragment.arguments = buildTicketBundle("", "", 0)
        supportFragmentManager.beginTransaction().add(contentLayout.id, companyFragment).commitAllowingStateLoss()
    }

}
