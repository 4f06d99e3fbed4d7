package com.rallato.clientapp.empower.result

import android.os.Bundle

import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity

/**
 * 企业授权结果页
 */
class CompanyEmpowerResultActivity : FragmentRudenessActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added on first creation only; after a config change the restored
        // instance is reused.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                contentLayout.id,
                CompanyEmpowerResultFragment()
            ).commitAllowingStateLoss()
        }
    }
}
