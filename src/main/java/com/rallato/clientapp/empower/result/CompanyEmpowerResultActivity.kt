package com.rallato.clientapp.empower.result

import android.os.Bundle

import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity

/**
 * 企业授权结果页
 */
class CompanyEmpowerResultActivity : FragmentRudenessActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added on every creation, including re-creation after a config change, so
        // a restored instance can end up holding two result fragments.
        supportFragmentManager.beginTransaction().add(
            contentLayout.id,
            CompanyEmpowerResultFragment()
        ).commitAllowingStateLoss()
    }
}
