package com.rallato.clientapp.empower

import android.os.Bundle
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity

/**
 * @Description 企业数据授权
 *
 */
class CompanyEmpowerActivity : FragmentRudenessActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation; a recreated activity keeps the one
        // the manager restored.
        if (savedInstanceState == null) {
        supportFragmentManager.beginTransaction().add(
            contentLayout.id,
            CompanyEmpowerFragment().apply {
                // All launch extras, including "empowerRes", are passed to the fragment as its
                // arguments.
                arguments = intent.extras
            }
        ).commitAllowingStateLoss()
        }
    }
}
